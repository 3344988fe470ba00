package app.support2

import app.dispatch3.SwitchLambda

/**
 * Instances with equal fields still each compute their own lazy value.
 */
internal data class PlatformPrivacySettings(
    val tcfV1: String?,
    val tcfV1Subject: Boolean?,
    val tcfV2: String?,
    val tcfV2Subject: Boolean?,
    val ccpa: String?,
    val gppString: String?,
    val gppIds: List<String>?
) {

    // Computed on first access; not part of equals/hashCode/toString
    val lazyValue = lazy(SwitchLambda(this, 11))
}
