/*
 * Bundles consent and privacy signals (GDPR, COPPA, CCPA, GPP, the non-personalized flag) as one
 * value, and every field is nullable, so any signal may be absent.
 */
package app.support2

data class PrivacySettings(
    val gdprConsentString: String?,
    val subjectToGdpr: Boolean?,
    val consentGranted: Boolean?,
    val coppa: Boolean?,
    val ccpa: String?,
    val gppString: String?,
    val gppIds: List<Int>?,
    val nonPersonalized: Boolean?,
) {
    /**
     * Prints the label PublisherPrivacySettings and lists all eight fields in declaration order.
     */
    override fun toString(): String =
        "PublisherPrivacySettings" +
                "(gdprConsentString=$gdprConsentString" +
                ", subjectToGdpr=$subjectToGdpr" +
                ", consentGranted=$consentGranted" +
                ", coppa=$coppa" +
                ", ccpa=$ccpa" +
                ", gppString=$gppString" +
                ", gppIds=$gppIds" +
                ", nonPersonalized=$nonPersonalized)"
}
