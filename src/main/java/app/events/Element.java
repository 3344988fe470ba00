/*
 * Immutable pair of a start position and a payload length that locates one element for
 * ElementInputStream. EMPTY is the instance with both values zero, and toString prints both
 * values.
 */
package app.events;

public final class Element {

    public static final Element EMPTY;
    public final int length;
    public final int position;

    static {
        Element element = new Element(0, 0);
        EMPTY = element;
    }

    public Element(int position, int length) {
        this.position = position;
        this.length = length;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(Element.class.getSimpleName());
        sb.append("[position = ");
        sb.append(position);
        sb.append(", length = ");
        sb.append(length);
        sb.append("]");
        return sb.toString();
    }
}
