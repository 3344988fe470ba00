package com.velsavio.madsandroidsdk.base.listener

/**
 * The older start's listener: the same two outcomes as IMAdsInitializationListener, so a manager
 * reports to either through that interface.
 */
interface IMediationManagerListener : IMAdsInitializationListener {
    fun onMediationInitialized()

    fun onMediationFailedToInitialize(failureReason: FailureReason, errorMessage: String)

    override fun onInitialized() = onMediationInitialized()

    override fun onFailedToInitialize(failureReason: InitializationFailure) =
        onMediationFailedToInitialize(failureReason.reason, failureReason.message)
}
