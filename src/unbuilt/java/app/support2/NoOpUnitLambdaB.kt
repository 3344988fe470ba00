/*
 * A no-argument function that does nothing, for places that need a Unit callback.
 */
package app.support2

object NoOpUnitLambdaB : () -> Unit {
    override fun invoke() {}
}
