/*
 * Builds a log line that reports the requested audio mute flag.
 */
package ads.container

internal class SetAudioMutedMessage(
    val muted: Boolean,
) : () -> String {
    override fun invoke(): String = "setAudioMuted: $muted"
}
