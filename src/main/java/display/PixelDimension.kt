package display

import app.support.Dimension

/** A side of px pixels. */
data class PixelDimension(val px: Int) : Dimension
