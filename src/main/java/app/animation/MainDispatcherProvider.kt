/*
 * A single shared function object whose invoke returns Dispatchers.Main, typed as Any.
 */
package app.animation

import kotlinx.coroutines.Dispatchers

class MainDispatcherProvider private constructor() : () -> Any? {
    override fun invoke(): Any = Dispatchers.Main

    companion object {
        val INSTANCE = MainDispatcherProvider()
    }
}
