/*
 * Reasons an initialisation can fail, carried to listeners inside InitializationFailure.
 */
package com.velsavio.madsandroidsdk.base.listener

enum class FailureReason {
    InvalidAppKey,
    LiveOpsConfigurationUnavailable,
    InvalidMediation,
    MediationNotAvailable,
    MediationAlreadyInitialized,
}
