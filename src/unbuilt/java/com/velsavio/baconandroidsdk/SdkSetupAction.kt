/*
 * Marks the SDK as in setup under its lock, then runs a setup task asynchronously on the SDK's
 * coroutine scope, passing the caller's callback wrapped.
 */
package com.velsavio.baconandroidsdk

import kotlinx.coroutines.launch

internal class SdkSetupAction(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        with(BaconSDK) {
            val setupCallback = SetupCallback(callback)
            // The state is set before the launch, so SETUP is already visible by the time the task
            // starts.
            synchronized(lock) { state = SdkState.SETUP }
            val setupTask = SetupTask(setupCallback)
            scope.launch { setupTask.run() }
        }
    }
}
