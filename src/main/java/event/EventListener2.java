/*
 * Single-method callback that receives an Event, so a lambda can implement it.
 */
package event;

public interface EventListener2
{
    void onEvent(Event event);
}
