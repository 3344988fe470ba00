/*
 * Blocks the current thread for the given milliseconds: 2.9 truncates to 2 ms, and a null or
 * non-numeric argument makes the cast throw.
 */
package app.support2

object SleepFunction : (Any?) -> Unit {
    override fun invoke(it: Any?) = Thread.sleep((it as Number).toLong())
}
