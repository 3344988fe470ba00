/*
 * A single shared function object returning Dispatchers.IO, typed as Any.
 */
package app.animation

import kotlinx.coroutines.Dispatchers

class IoDispatcherProvider private constructor() : () -> Any? {
    override fun invoke(): Any = Dispatchers.IO

    companion object {
        val INSTANCE = IoDispatcherProvider()
    }
}
