/*
 * A Payload that wraps a list; getClass throws on null, so items is never null.
 */
package ads.render;

import java.util.List;

public final class ListSource implements Payload {
    public final List items;

    public ListSource(List items) {
        items.getClass();
        this.items = items;
    }
}
