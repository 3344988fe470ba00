package layout;

/** An edge a padding is anchored to; Padding only holds it. */
public interface Edge {
}
