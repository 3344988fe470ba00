package com.velsavio.bacon.unity

/**
 * Class containing the data to be marshaled to Unity.
 */
data class MarshaledConsentData(
  val userConsent: Int,
  val regionConsentRequirement: Int,
  val consentMode: Map<String, Int>,
  val tcfString: String,
)
