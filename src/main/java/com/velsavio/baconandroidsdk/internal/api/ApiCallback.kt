/*
 * Reports whether an API call succeeded, or why it failed.
 */
package com.velsavio.baconandroidsdk.internal.api

import com.velsavio.baconandroidsdk.model.Failure

interface ApiCallback {
    fun onSuccess()
    fun onFailure(failure: Failure)
}
