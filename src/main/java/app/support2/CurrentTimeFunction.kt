/*
 * Exposes wall-clock epoch milliseconds as a no-argument function.
 */
package app.support2

object CurrentTimeFunction : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
