package app.view;

/**
 * Marker of the value a view keeps under tag 2131363011; ViewLookup.scrollKeyOf reads it.
 */
public interface ScrollKey {
}
