/*
 * Pairs a preference key with an optional long value, printed as Preference(...).
 */
package app.core2

data class PreferenceEntry(
    val key: String,
    val value: Long?,
) {
    override fun toString(): String {
        return "Preference(key=$key, value=$value)"
    }
}
