/*
 * A no-argument function that does nothing, for places that need a Unit callback.
 */
package app.support2

object NoOpUnitLambdaD : () -> Unit {
    override fun invoke() {}
}
