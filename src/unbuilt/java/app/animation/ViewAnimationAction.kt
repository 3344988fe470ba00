/*
 * A no-argument action that passes its fixed view, listener, animator, duration, dispatcher and
 * config to t_2.c in the same argument order that DispatchingLambda kind 0 uses.
 */
package app.animation

import android.view.View
import androidx.core.view.s_2
import androidx.media2.player.t_2
import app.dispatch4.TaskDispatcher

class ViewAnimationAction(
    private val view: View,
    private val listener: s_2,
    private val animator: t_2,
    private val duration: Int?,
    private val scope: TaskDispatcher,
    private val config: AnimationConfig
) : () -> Unit {

    override fun invoke() {
        t_2.c(
            view,
            listener,
            animator,
            duration,
            scope,
            config
        )
    }
}
