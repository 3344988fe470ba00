package ads.container

/**
 * Lazy log message that formats [format] with [args] when invoked.
 */
internal class FormattedMessage(
    private val format: String,
    private val kind: Int,
    private val args: Array<out Any?>,
) : () -> String {

    /**
     * String.format uses the default locale, so number formatting can differ between devices.
     */
    override fun invoke(): String {
        return when (kind) {
            0 -> String.format(format, *args)
            1 -> String.format(format, *args)
            else -> String.format(format, *args)
        }
    }
}
