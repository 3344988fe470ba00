/*
 * Reports a square size whose sides both equal the screen's longer side in pixels.
 */
package display

import android.content.Context
import kotlin.math.max

data class ScreenSizeProvider(
    val context: Context,
) : SizeProvider {

    override suspend fun load(): Size {
        val metrics = context.resources.displayMetrics
        // Taking the larger side makes the result the same in portrait and landscape, e.g.
        // 1080x2400 and 2400x1080 both give 2400.
        val logicalScreenSize = max(metrics.widthPixels, metrics.heightPixels)
        val dimension = PixelDimension(logicalScreenSize)

        return Size(
            width = dimension,
            height = dimension,
        )
    }
}
