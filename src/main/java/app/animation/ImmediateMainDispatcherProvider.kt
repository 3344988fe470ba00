/*
 * A single shared function object whose invoke returns Dispatchers.Main.immediate as Any,
 * reachable only through INSTANCE.
 */
package app.animation

import kotlinx.coroutines.Dispatchers

class ImmediateMainDispatcherProvider private constructor() : () -> Any? {
    override fun invoke(): Any = Dispatchers.Main.immediate

    companion object {
        val INSTANCE = ImmediateMainDispatcherProvider()
    }
}
