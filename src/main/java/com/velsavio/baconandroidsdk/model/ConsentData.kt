/*
 * Consent state handed to listeners: the user's choice, the region requirement, the modes and the
 * TCF string.
 */
package com.velsavio.baconandroidsdk.model

data class ConsentData(
    val userConsent: UserConsent,
    val regionConsentRequirement: RegionConsentRequirement,
    val consentMode: ConsentMode,
    val tcfString: String,
)
