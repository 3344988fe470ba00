/*
 * Builds a log line with a click's absolute coordinates and the view's size.
 */
package ads.container

import android.graphics.Point

internal class SimulateClickMessage(
    val point: Point,
    val viewWidth: Int,
    val viewHeight: Int,
) : () -> String {

    /**
     * For point (10, 20) on a 300x250 view this gives "SimulateClick: absolute=(10, 20),
     * view=300x250".
     */
    override fun invoke(): String {
        return "SimulateClick: absolute=(${point.x}, ${point.y}), view=${viewWidth}x${viewHeight}"
    }
}
