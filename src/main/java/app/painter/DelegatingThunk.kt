/*
 * Wraps a no-argument function as a function object; every kind calls it and returns its result.
 */
package app.painter

class DelegatingThunk(private val function: () -> Any?, private val kind: Int) : (() -> Any?) {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> function()
            1 -> function()
            2 -> function()
            else -> function()
        }
    }
}
