/*
 * Supplies the fixed log text "onResume" each time it is invoked.
 */
package ads.container

internal object OnResumeMessage : () -> String {
    override fun invoke(): String = "onResume"
}
