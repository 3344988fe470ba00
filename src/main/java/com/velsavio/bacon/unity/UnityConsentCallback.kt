package com.velsavio.bacon.unity

/**
 * Consent Callback interface.
 */
interface UnityConsentCallback {
  /**
   * Called when setup succeeded.
   */
  fun onSetupSuccess(userConsent: Int, regionConsentRequirement: Int, consentMode: Map<String, Int>, tcfString: String)

  /**
   * Called when setup failed.
   */
  fun onSetupFailure(errorCode: Int, message: String)

  /**
   * Called when the request for consent data was successful.
   */
  fun onConsentDataSuccess(userConsent: Int, regionConsentRequirement: Int, consentMode: Map<String, Int>, tcfString: String)

  /**
   * Called when the request for consent data failed to return the current information.
   */
  fun onConsentDataFailure(errorCode: Int, message: String)

  /**
   * Called when managing the consent form succeeded.
   */
  fun onManageConsentFormSuccess(userConsent: Int, regionConsentRequirement: Int, consentMode: Map<String, Int>, tcfString: String)

  /**
   * Called when managing the consent form failed.
   */
  fun onManageConsentFormFailure(userConsent: Int, regionConsentRequirement: Int, consentMode: Map<String, Int>, tcfString: String, errorCode: Int, message: String)

  /**
   * Called when the consent form request succeeded.
   */
  fun onRequestConsentFormIfRequiredSuccess(userConsent: Int, regionConsentRequirement: Int, consentMode: Map<String, Int>, tcfString: String)

  /**
   * Called when the consent form request failed.
   */
  fun onRequestConsentFormIfRequiredFailure(userConsent: Int, regionConsentRequirement: Int, consentMode: Map<String, Int>, tcfString: String, errorCode: Int, message: String)
}
