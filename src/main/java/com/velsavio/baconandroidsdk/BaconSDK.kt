package com.velsavio.baconandroidsdk

import android.app.Activity
import android.content.Context
import com.velsavio.baconandroidsdk.internal.api.ApiWrapper
import com.velsavio.baconandroidsdk.internal.ump.UmpConfig
import com.velsavio.baconandroidsdk.listener.ConsentDataListener
import com.velsavio.baconandroidsdk.listener.ConsentFormListener
import com.velsavio.baconandroidsdk.listener.SetupListener

object BaconSDK {

    // Initializes the SDK and prepares it for use.
    // Must be called before the consent data and consent form methods.
    // @param underAgeOfConsent Optional parameter - whether the user is under the age of consent, default value is false
    fun setup(activity: Activity, underAgeOfConsent: Boolean = false, listener: SetupListener) {
        // Java callers see only the three-argument form, as there is no @JvmOverloads here. Kotlin
        // callers who skip underAgeOfConsent must pass listener by name.
        ApiWrapper.setup(activity, underAgeOfConsent, listener)
    }

    // Checks whether a consent form should be displayed and handles all the logic for showing it if needed.
    // @param activity The activity context for displaying the form.
    // @param consentListener Callback listener for form display events - success or failure.
    fun showConsentFormIfRequired(activity: Activity, consentListener: ConsentFormListener) {
        // Before setup has completed, the listener receives a CONSENT_NOT_INITIALIZED failure. A
        // second call while one is running gets no callback of its own, and the running call
        // reports to the newer listener.
        ApiWrapper.showConsentFormIfRequired(activity, consentListener)
    }

    // Displays the manage consent form to modify privacy preferences.
    // Use this method to allow users to adjust their consent choices after initial consent.
    // @param activity The activity context for displaying the form.
    // @param consentListener Callback listener for form events - success or failure.
    fun manageConsentForm(activity: Activity, consentListener: ConsentFormListener) {
        ApiWrapper.manageConsentForm(activity, consentListener)
    }

    // Retrieves the current consent data and status.
    // This method runs on a background thread to avoid blocking the UI.
    // @param activity The activity context for accessing consent data.
    // @param listener Callback listener receiving the consent data or failure information.
    fun getConsentData(activity: Activity, listener: ConsentDataListener) {
        ApiWrapper.getConsentData(activity, listener)
    }

    // Resets the consent information for testing purposes.
    // Not supported on this build: logs a warning and returns false.
    // @param context The application context.
    // @return false, as the reset is not performed.
    fun reset(context: Context): Boolean {
        // Always false; no consent state is cleared and setup is not required.
        return ApiWrapper.reset(context)
    }

    // Sets the geography for testing consent forms.
    // This simulates how the SDK behaves in different geographic regions.
    // @param context The application context.
    // @param geography The debug geography constant.
    fun setTestDeviceGeography(context: Context, geography: Int) {
        // Goes straight to UmpConfig, not through ApiCallGate, so it needs no setup and reports to
        // no listener.
        UmpConfig.setTestDeviceGeography(context, geography)
    }

    // Sets the device identifiers for testing consent forms.
    // This allows specific devices to trigger test consent forms based on their advertising IDs.
    // @param context The application context.
    // @param deviceIdentifiers Collection of advertising ID strings for test devices.
    fun setTestDeviceAdvertisingIdentifiers(context: Context, deviceIdentifiers: Collection<String>) {
        // Like the geography setter, this bypasses the call gate and has no callback.
        UmpConfig.setTestDeviceAdvertisingIdentifiers(context, deviceIdentifiers)
    }
}
