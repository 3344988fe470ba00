package com.velsavio.baconandroidsdk.internal.api

import android.content.Context
import com.velsavio.baconandroidsdk.internal.ump.UmpConsentManager
import com.velsavio.baconandroidsdk.listener.ConsentDataListener
import com.velsavio.baconandroidsdk.model.ConsentData
import com.velsavio.baconandroidsdk.model.Failure

// Callback wrapper for consent data operations that ensures callbacks are delivered on the main thread.
class ConsentDataCallback(private val context: Context, private val listener: ConsentDataListener) : ApiCallback {
    // Handles successful consent data retrieval by forwarding to the main thread.
    override fun onSuccess() {
        // For DATA this is where the consent state is actually read, because ApiWrapper dispatches
        // success without fetching anything.
        val consentData = UmpConsentManager.getConsentData(context)

        runOnMainThread {
            notifyConsentDataSuccess(listener, consentData)
        }
    }

    // Handles consent data retrieval failure by forwarding to the main thread.
    override fun onFailure(failure: Failure) {
        // The only failure that reaches here is the gate's CONSENT_NOT_INITIALIZED, because the
        // DATA block never reports one.
        runOnMainThread {
            notifyConsentDataFailure(listener, failure)
        }
    }

    companion object {
        private fun notifyConsentDataSuccess(listener: ConsentDataListener, consentData: ConsentData) =
            listener.onConsentDataSuccess(consentData)

        private fun notifyConsentDataFailure(listener: ConsentDataListener, failure: Failure) =
            listener.onConsentDataFailure(failure)
    }
}
