/*
 * Supplies a fixed log line saying audio muting is not supported.
 */
package ads.container

internal object SetAudioMutedUnsupportedMessage : () -> String {
    override fun invoke(): String = "setAudioMuted: not supported"
}
