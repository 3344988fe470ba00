/*
 * A one-argument callback that forwards its fixed view, animation settings and visibility flag to
 * t_2.d, along with its argument as an Int.
 */
package app.animation

import android.view.View
import androidx.core.view.s_2
import androidx.media2.player.t_2

class AnimateViewOnChange(
    private val view: View,
    private val visible: Boolean,
    private val animator: t_2,
    private val duration: Int?,
    private val listener: s_2,
    private val config: AnimationConfig
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        t_2.d(
            view,
            animator,
            duration,
            listener,
            config,
            visible,
            (p1 as Number).toInt()
        )
    }
}
