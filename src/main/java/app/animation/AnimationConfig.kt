/*
 * Animation settings, defaulting to a 200 ms duration with a decelerating interpolator.
 */
package app.animation

import android.animation.TimeInterpolator
import android.view.animation.DecelerateInterpolator

data class AnimationConfig(
    val durationMs: Long = 200L,
    val interpolator: TimeInterpolator = DecelerateInterpolator()
)
