/*
 * A single shared function object whose invoke returns null.
 */
package app.lambdas

class NullProvider private constructor() : () -> Any? {
    override fun invoke(): Any? = null

    companion object {
        val INSTANCE = NullProvider()
    }
}
