package com.velsavio.baconandroidsdk.internal.api

import android.app.Activity
import android.content.Context
import com.velsavio.baconandroidsdk.internal.api.ApiType.DATA
import com.velsavio.baconandroidsdk.internal.api.ApiType.MANAGE
import com.velsavio.baconandroidsdk.internal.api.ApiType.REQUEST
import com.velsavio.baconandroidsdk.internal.api.ApiType.SETUP
import com.velsavio.baconandroidsdk.internal.log.LoggerProvider
import com.velsavio.baconandroidsdk.internal.ump.UmpConsentManager
import com.velsavio.baconandroidsdk.listener.ConsentDataListener
import com.velsavio.baconandroidsdk.listener.ConsentFormListener
import com.velsavio.baconandroidsdk.listener.SetupListener
import com.velsavio.baconandroidsdk.model.Failure

// Wrapper class that provides a unified API for SDK operations.
object ApiWrapper {
    // Static registry for managing API callbacks across different operations.
    // Thread-safe registry that handles callback dispatching for different API types.
    private var registry = ApiCallbackRegistry()

    // Initializes the consent management system.
    // This method must be called before any other consent operations.
    // @param activity The activity context required for UMP operations.
    // @param underAgeOfConsent Whether the user is under the age of consent.
    // @param listener Callback listener for setup completion or failure.
    fun setup(activity: Activity, underAgeOfConsent: Boolean, listener: SetupListener) {
        val apiCallback = listener.wrapSetupCallback(activity)
        // Registration comes before the gate check, so even a rejected or dropped call replaces
        // the listener. A pending result of the same type then reaches this newest listener.
        registry.register(SETUP, apiCallback)

        when (
            val failure = ApiCallGate.runGuarded(SETUP) {
                wrapOnIOThread {
                    // Success and failure return through these references, so they reach whichever
                    // SETUP callback is registered when they fire.
                    UmpConsentManager.setUp(
                        activity,
                        underAgeOfConsent,
                        ::notifySetupSuccess,
                        ::failSetup,
                    )
                }
            }
        ) {
            // null covers both a started call and a duplicate dropped while another SETUP runs.
            // Only a precondition failure is dispatched here, on the caller's thread.
            null -> return
            else -> registry.dispatchFailure(SETUP, failure)
        }
    }

    // Retrieves consent data asynchronously.
    // @param activity The activity context for accessing consent information.
    // @param listener Callback listener for consent data retrieval or failure.
    fun getConsentData(activity: Activity, listener: ConsentDataListener) {
        val apiCallback = listener.wrapConsentDataCallback(activity)
        // DATA calls may run at once, so each result goes to its own call's callback rather than
        // through the registry.

        when (
            val failure = ApiCallGate.runGuarded(DATA) {
                wrapOnIOThread {
                    // No UMP request is made. Success is dispatched at once, and
                    // ConsentDataCallback reads the consent data itself.
                    notifyDataSuccess(apiCallback)
                }
            }
        ) {
            null -> return
            else -> apiCallback.onFailure(failure)
        }
    }

    // Shows the consent management form.
    // @param activity The activity context for displaying forms.
    // @param consentListener Callback listener for form management completion or failure.
    fun manageConsentForm(activity: Activity, consentListener: ConsentFormListener) {
        val apiCallback = consentListener.wrapConsentFormCallback(activity)
        registry.register(MANAGE, apiCallback)

        when (
            val failure = ApiCallGate.runGuarded(MANAGE) {
                wrapOnIOThread {
                    // Results route through notifyManageSuccess and failManage to the current
                    // MANAGE callback.
                    UmpConsentManager.showPrivacyOptions(activity, ::notifyManageSuccess, ::failManage)
                }
            }
        ) {
            null -> return
            else -> registry.dispatchFailure(MANAGE, failure)
        }
    }

    // Resets the consent information for testing purposes.
    // Not supported on this build: logs a warning and returns false.
    // @param context The application context.
    // @return false, as the reset is not performed.
    fun reset(context: Context): Boolean {
        // Logs under the "BaconSDK::SDKWrapper" tag and reports that nothing was reset.
        LoggerProvider.getLogger().warn("Unexpected API call 'reset' on non debug build.", "BaconSDK::SDKWrapper")

        return false
    }

    // Shows the consent form if required.
    // @param activity The activity context for displaying forms.
    // @param consentListener Callback listener for form display events.
    fun showConsentFormIfRequired(activity: Activity, consentListener: ConsentFormListener) {
        val apiCallback = consentListener.wrapConsentFormCallback(activity)
        registry.register(REQUEST, apiCallback)

        when (
            val failure = ApiCallGate.runGuarded(REQUEST) {
                wrapOnIOThread {
                    // Results route through notifyRequestSuccess and failRequest to the current
                    // REQUEST callback.
                    UmpConsentManager.ensureConsent(activity, ::notifyRequestSuccess, ::failRequest)
                }
            }
        ) {
            null -> return
            else -> registry.dispatchFailure(REQUEST, failure)
        }
    }

    /**
     * These helpers, all but notifyDataSuccess, look up the registry at dispatch time rather than
     * holding a listener, so the latest registration wins.
     */
    private fun notifyRequestSuccess() {
        ApiCallGate.complete(REQUEST, true)
        registry.dispatchSuccess(REQUEST)
    }

    private fun failSetup(failure: Failure) {
        ApiCallGate.complete(SETUP, false)
        registry.dispatchFailure(SETUP, failure)
    }

    private fun notifyDataSuccess(apiCallback: ApiCallback) {
        ApiCallGate.complete(DATA, true)
        apiCallback.onSuccess()
    }

    private fun notifyManageSuccess() {
        ApiCallGate.complete(MANAGE, true)
        registry.dispatchSuccess(MANAGE)
    }

    private fun failRequest(failure: Failure) {
        ApiCallGate.complete(REQUEST, false)
        registry.dispatchFailure(REQUEST, failure)
    }

    private fun failManage(failure: Failure) {
        ApiCallGate.complete(MANAGE, false)
        registry.dispatchFailure(MANAGE, failure)
    }

    private fun notifySetupSuccess() {
        ApiCallGate.complete(SETUP, true)
        registry.dispatchSuccess(SETUP)
    }
}
