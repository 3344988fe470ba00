package app.support;

/** One side of a display.Size: a pixel count (display.PixelDimension) or left undefined. */
public interface Dimension {
}
