/*
 * Wraps a final b_2 payload; toString shows b_2's Class text beside that payload.
 */
package event;

import com.google.firebase.b_2;

public final class Event
{
    public final b_2 payload;

    public Event(b_2 payload)
    {
        this.payload = payload;
    }

    @Override
    public final String toString()
    {
        return "Event{type: " + b_2.class + ", payload: " + payload + "}";
    }
}
