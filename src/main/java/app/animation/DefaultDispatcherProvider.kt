/*
 * A single shared function object whose invoke returns Dispatchers.Default, typed as Any so it
 * fits a () -> Any? slot.
 */
package app.animation

import kotlinx.coroutines.Dispatchers

class DefaultDispatcherProvider private constructor() : () -> Any? {
    override fun invoke(): Any = Dispatchers.Default

    companion object {
        val INSTANCE = DefaultDispatcherProvider()
    }
}
