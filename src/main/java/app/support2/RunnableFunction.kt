/*
 * Adapts a Runnable into a Kotlin no-argument function that calls run on each invoke.
 */
package app.support2

class RunnableFunction(private val runnable: Runnable) : () -> Unit {
    override fun invoke() {
        runnable.run()
    }
}
