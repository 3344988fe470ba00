/*
 * Receives consent data after the form; a failure still delivers consent data along with the
 * Failure.
 */
package com.velsavio.baconandroidsdk.listener

import com.velsavio.baconandroidsdk.model.ConsentData
import com.velsavio.baconandroidsdk.model.Failure

interface ConsentFormListener {
    fun onConsentFormSuccess(data: ConsentData)
    fun onConsentFormFailure(data: ConsentData, failure: Failure)
}
