/*
 * Receives the current consent data, or a Failure when it could not be obtained.
 */
package com.velsavio.baconandroidsdk.listener

import com.velsavio.baconandroidsdk.model.ConsentData
import com.velsavio.baconandroidsdk.model.Failure

interface ConsentDataListener {
    fun onConsentDataSuccess(data: ConsentData)
    fun onConsentDataFailure(failure: Failure)
}
