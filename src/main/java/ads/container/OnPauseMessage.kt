/*
 * Supplies the fixed log text "onPause" each time it is invoked.
 */
package ads.container

internal object OnPauseMessage : () -> String {
    override fun invoke(): String = "onPause"
}
