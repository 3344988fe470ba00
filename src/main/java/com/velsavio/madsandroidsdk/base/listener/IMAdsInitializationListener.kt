/*
 * Receives one outcome of initialisation: success, or a failure with its reason.
 */
package com.velsavio.madsandroidsdk.base.listener

interface IMAdsInitializationListener {
    fun onInitialized()

    fun onFailedToInitialize(failureReason: InitializationFailure)
}
