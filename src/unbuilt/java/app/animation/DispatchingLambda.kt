/*
 * A one-argument callback whose untyped constructor slots are cast differently depending on kind.
 * Kind 0 forwards a view animation call to t_2.c with a dispatcher rebuilt around the incoming
 * list. Any other kind places each measurable in a layout pass. The casts throw ClassCastException
 * if the slots or the argument don't match the types the kind expects.
 */
package app.animation

import android.view.View
import androidx.core.view.s_2
import androidx.media2.player.t_2
import app.dispatch3.LayoutScope
import app.dispatch4.TaskDispatcher
import boxlayout.BoxLayoutHelper
import boxlayout.LayoutConfig
import java.io.Serializable
import kotlin.jvm.internal.i0_2
import measure.Constraints
import measure.Measurable
import measure.MeasureScope
import ads.render.GradientType
import ads.render.SlideDirection

class DispatchingLambda(
    private val view: Any?,
    private val items: Any?,
    private val owner: Any?,
    private val interpolator: Serializable?,
    private val listener: Any?,
    private val config: Any?,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                // In kind 0 the argument must be a List; a new TaskDispatcher copies the held
                // one's source and target but carries this list.
                val list = it as List<*>
                return t_2.c(
                    view as View,
                    listener as s_2,
                    owner as t_2,
                    interpolator as Int?,
                    (items as TaskDispatcher).let { dispatcher ->
                        TaskDispatcher(
                            dispatcher.source as GradientType,
                            dispatcher.target as SlideDirection,
                            list
                        )
                    },
                    config as AnimationConfig
                )
            }
            else -> {
                // In layout mode the argument is the MeasureScope, and the slots hold the
                // measurables, their constraints, the layout scope, two references and the
                // alignment config.
                it as MeasureScope
                val measurables = view as Array<Measurable>
                val constraints = items as List<*>
                val layoutScope = owner as LayoutScope
                val heightRef = interpolator as i0_2
                val widthRef = listener as i0_2
                val layoutConfig = config as LayoutConfig
                // A manual counter pairs each measurable with the constraint at the same position,
                // so constraints needs at least as many entries as measurables, or the lookup
                // throws IndexOutOfBoundsException.
                var i = 0
                measurables.forEach { measurable ->
                    BoxLayoutHelper.placeChild(
                        it,
                        measurable,
                        constraints[i] as Constraints,
                        layoutScope.layoutDirection,
                        heightRef.b,
                        widthRef.b,
                        layoutConfig.alignment
                    )
                    i++
                }
            }
        }
    }
}
