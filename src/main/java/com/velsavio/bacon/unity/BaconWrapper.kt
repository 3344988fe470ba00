/*
 * Bridges the Bacon SDK's consent calls to static entry points on a singleton object. Each
 * callback-based method wraps a UnityConsentCallback in an SDK listener. On each result,
 * parseConsentData flattens the SDK's ConsentData into two ints, a string-keyed int map and the
 * TCF string, then passes them to the matching callback method. Form failures still send the
 * parsed consent data along with the failure code and message, while consent-data and setup
 * failures send only the code and message. The two test-device setters call the SDK directly and
 * take no callback.
 */
package com.velsavio.bacon.unity

import android.app.Activity
import com.velsavio.baconandroidsdk.BaconSDK
import com.velsavio.baconandroidsdk.listener.ConsentDataListener
import com.velsavio.baconandroidsdk.listener.ConsentFormListener
import com.velsavio.baconandroidsdk.listener.SetupListener
import com.velsavio.baconandroidsdk.model.ConsentData
import com.velsavio.baconandroidsdk.model.ConsentMode
import com.velsavio.baconandroidsdk.model.Failure

/**
 * Wrapper exposing the Bacon SDK consent API to Unity.
 */
object BaconWrapper {

  @JvmStatic
  fun consentData(activity: Activity, callback: UnityConsentCallback) {
    BaconSDK.getConsentData(
      activity,
      object : ConsentDataListener {
        override fun onConsentDataSuccess(data: ConsentData) {
          // Ordinals follow enum declaration order, so reordering entries in the SDK's enums
          // shifts the numbers this callback receives.
          val parsedData = data.parseConsentData()

          callback.onConsentDataSuccess(
            parsedData.userConsent,
            parsedData.regionConsentRequirement,
            parsedData.consentMode,
            parsedData.tcfString
          )
        }

        override fun onConsentDataFailure(failure: Failure) {
          // This listener gives no ConsentData on failure, so only the failure code and message
          // are forwarded.
          callback.onConsentDataFailure(failure.code, failure.message)
        }
      }
    )
  }

  @JvmStatic
  fun manageConsentForm(activity: Activity, callback: UnityConsentCallback) {
    BaconSDK.manageConsentForm(
      activity = activity,
      consentListener = object : ConsentFormListener {
        override fun onConsentFormSuccess(data: ConsentData) {
          val parsedData = data.parseConsentData()

          callback.onManageConsentFormSuccess(
            parsedData.userConsent,
            parsedData.regionConsentRequirement,
            parsedData.consentMode,
            parsedData.tcfString
          )
        }

        // The form listener still supplies ConsentData on failure, so it is parsed and forwarded
        // together with the failure code and message rather than dropped.
        override fun onConsentFormFailure(data: ConsentData, failure: Failure) {
          val parsedData = data.parseConsentData()

          callback.onManageConsentFormFailure(
            parsedData.userConsent,
            parsedData.regionConsentRequirement,
            parsedData.consentMode,
            parsedData.tcfString,
            failure.code,
            failure.message
          )
        }
      }
    )
  }

  /**
   * Parses the Consent data into a marshaled object for Unity.
   * Enum values are passed as their ordinals.
   */
  private fun ConsentData.parseConsentData(): MarshaledConsentData =
    MarshaledConsentData(
      userConsent.ordinal,
      regionConsentRequirement.ordinal,
      consentMode.parseConsentMode(),
      tcfString,
    )

  /**
   * Parses all arguments from the [consentMode], giving the information stored by it.
   */
  private fun ConsentMode.parseConsentMode(): Map<String, Int> {
    // Maps a consent flag to 1 or 0 for Unity.
    val mapToInt = { value: Boolean -> if (value) 1 else 0 }
    // Example: analyticsStorage true and the other three false gives {analyticsStorage=1,
    // adStorage=0, adUserData=0, adPersonalization=0}; renaming a key changes the map every
    // callback receives.
    return mapOf(
      "analyticsStorage" to mapToInt(this.analyticsStorage),
      "adStorage" to mapToInt(this.adStorage),
      "adUserData" to mapToInt(this.adUserData),
      "adPersonalization" to mapToInt(this.adPersonalization)
    )
  }

    @JvmStatic
    fun requestConsentFormIfRequired(activity: Activity, callback: UnityConsentCallback) {
      // The wrapper applies no condition of its own; both outcomes of the SDK call are reported
      // through the RequestConsentFormIfRequired callback methods.
      BaconSDK.showConsentFormIfRequired(activity, object : ConsentFormListener {
          override fun onConsentFormSuccess(data: ConsentData) {
            val parsedData = data.parseConsentData()

            callback.onRequestConsentFormIfRequiredSuccess(
              parsedData.userConsent,
              parsedData.regionConsentRequirement,
              parsedData.consentMode,
              parsedData.tcfString
            )
          }

          override fun onConsentFormFailure(data: ConsentData, failure: Failure) {
            val parsedData = data.parseConsentData()

            callback.onRequestConsentFormIfRequiredFailure(
              parsedData.userConsent,
              parsedData.regionConsentRequirement,
              parsedData.consentMode,
              parsedData.tcfString,
              failure.code,
              failure.message
            )
          }
        }
      )
    }

    /**
     * toMutableSet drops duplicate identifiers, so an array of "a", "a", "b" reaches the SDK as a
     * set of two.
     */
    @JvmStatic
    fun setTestDeviceAdvertisingIdentifiers(activity: Activity, identifiers: Array<String>): Unit =
      BaconSDK.setTestDeviceAdvertisingIdentifiers(activity, identifiers.toMutableSet())

    /**
     * The geography int is passed through unchanged, with no range check in this wrapper.
     */
    @JvmStatic
    fun setTestDeviceGeography(activity: Activity, geography: Int): Unit =
      BaconSDK.setTestDeviceGeography(activity, geography)

    @JvmStatic
    fun setup(activity: Activity, underAgeOfConsent: Boolean, callback: UnityConsentCallback ) {
      // underAgeOfConsent is forwarded unchanged to the SDK setup call.
      BaconSDK.setup(activity, underAgeOfConsent, object : SetupListener {
        override fun onSetupSuccess(data: ConsentData) {
          val parsedData = data.parseConsentData()

          callback.onSetupSuccess(
            parsedData.userConsent,
            parsedData.regionConsentRequirement,
            parsedData.consentMode,
            parsedData.tcfString
          )
        }

        override fun onSetupFailure(failure: Failure) {
          callback.onSetupFailure(failure.code, failure.message)
        }
      })
    }
}
