/*
 * Pairs a width and a height Dimension; DEFAULT uses the shared default dimension for both sides.
 */
package display

import app.support.Dimension

data class Size(
    val width: Dimension,
    val height: Dimension,
) {
    companion object {
        @JvmField
        val DEFAULT = Size(
            width = DimensionDefaults.DEFAULT_DIMENSION,
            height = DimensionDefaults.DEFAULT_DIMENSION,
        )
    }
}
