/*
 * A dispatcher factory that calls one of the owner's four providers, chosen by a fixed selector,
 * and casts the result to CoroutineDispatcher.
 */
package app.animation

import kotlinx.coroutines.CoroutineDispatcher

class DispatcherSelector(
    private val owner: FontFamilyResult,
    private val selector: Int
) : () -> CoroutineDispatcher {

    override fun invoke(): CoroutineDispatcher {
        // Selector 0 calls the immediate provider, 1 the default, 2 the main, and any other value,
        // such as 3 or -1, the IO provider; a provider result that is not a CoroutineDispatcher
        // throws ClassCastException.
        return when (selector) {
            0 -> owner.immediateProvider() as CoroutineDispatcher
            1 -> owner.defaultProvider() as CoroutineDispatcher
            2 -> owner.mainProvider() as CoroutineDispatcher
            else -> owner.ioProvider() as CoroutineDispatcher
        }
    }
}
