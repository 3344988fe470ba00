/*
 * Receives setup's outcome: consent data on success, otherwise a Failure.
 */
package com.velsavio.baconandroidsdk.listener

import com.velsavio.baconandroidsdk.model.ConsentData
import com.velsavio.baconandroidsdk.model.Failure

interface SetupListener {
    fun onSetupSuccess(data: ConsentData)
    fun onSetupFailure(failure: Failure)
}
