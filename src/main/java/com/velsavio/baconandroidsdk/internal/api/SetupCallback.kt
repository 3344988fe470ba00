package com.velsavio.baconandroidsdk.internal.api

import android.content.Context
import com.velsavio.baconandroidsdk.internal.ump.UmpConsentManager
import com.velsavio.baconandroidsdk.listener.SetupListener
import com.velsavio.baconandroidsdk.model.ConsentData
import com.velsavio.baconandroidsdk.model.Failure

// Callback wrapper for setup operations that ensures callbacks are delivered on the main thread.
class SetupCallback(private val context: Context, private val listener: SetupListener) : ApiCallback {
    // Handles successful setup completion by forwarding to the main thread.
    override fun onSuccess() {
        // Consent data is read on the dispatching thread before the hop to main, so the listener
        // gets the state as of completion.
        val consentData = UmpConsentManager.getConsentData(context)

        runOnMainThread {
            notifySetupSuccess(listener, consentData)
        }
    }

    // Handles setup failure by forwarding to the main thread.
    override fun onFailure(failure: Failure) {
        // Failures come either from the gate, on the caller's thread, or from the UMP failure
        // path. Both reach the listener on main.
        runOnMainThread {
            notifySetupFailure(listener, failure)
        }
    }

    companion object {
        private fun notifySetupSuccess(listener: SetupListener, consentData: ConsentData) =
            listener.onSetupSuccess(consentData)

        private fun notifySetupFailure(listener: SetupListener, failure: Failure) =
            listener.onSetupFailure(failure)
    }
}
