package display

import app.support.Dimension

object DimensionDefaults {
    /** The side left undefined: no pixel count is asked for. */
    val DEFAULT_DIMENSION: Dimension = object : Dimension {}
}
