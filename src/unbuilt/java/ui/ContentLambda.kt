/*
 * Composable content: casts its first argument to a Composer and renders the toggle from the
 * captured flag and action.
 */
package ui

import composables.ToggleComposables
import kotlin.jvm.internal.Lambda
import app.state.Composer

class ContentLambda(
    @JvmField val flag: Boolean,
    @JvmField val action: Function0<Any?>,
    changed: Int
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        ToggleComposables.Render(flag, action, composer, 1)
        return Unit
    }
}
