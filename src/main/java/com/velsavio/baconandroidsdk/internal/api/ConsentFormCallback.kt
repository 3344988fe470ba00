package com.velsavio.baconandroidsdk.internal.api

import android.content.Context
import com.velsavio.baconandroidsdk.internal.ump.UmpConsentManager
import com.velsavio.baconandroidsdk.listener.ConsentFormListener
import com.velsavio.baconandroidsdk.model.ConsentData
import com.velsavio.baconandroidsdk.model.Failure

// Callback wrapper for consent form operations that ensures callbacks are delivered on the main thread.
class ConsentFormCallback(private val context: Context, private val listener: ConsentFormListener) : ApiCallback {
    // Handles consent form display failure by forwarding to the main thread.
    // The current consent data is passed along with the failure.
    override fun onFailure(failure: Failure) {
        // Unlike the other wrappers, a form failure also carries consent data. This read happens
        // even for CONSENT_NOT_INITIALIZED, then on the caller's thread before setup has run.
        val consentData = UmpConsentManager.getConsentData(context)

        runOnMainThread {
            notifyConsentFormFailure(listener, consentData, failure)
        }
    }

    // Handles consent form display success by forwarding to the main thread.
    override fun onSuccess() {
        // Read before the hop to main so the listener sees the status right after the form
        // completes.
        val consentData = UmpConsentManager.getConsentData(context)

        runOnMainThread {
            notifyConsentFormSuccess(listener, consentData)
        }
    }

    companion object {
        private fun notifyConsentFormSuccess(listener: ConsentFormListener, consentData: ConsentData) =
            listener.onConsentFormSuccess(consentData)

        private fun notifyConsentFormFailure(listener: ConsentFormListener, consentData: ConsentData, failure: Failure) =
            listener.onConsentFormFailure(consentData, failure)
    }
}
