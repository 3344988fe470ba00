package com.velsavio.baconandroidsdk.internal.api

import com.velsavio.baconandroidsdk.model.Failure

// No-operation API callback that ignores all events.
// Used as the default callback until a specific one is registered.
class NoOpApiCallback : ApiCallback {
    /**
     * The registry starts every ApiType with this callback, so results dispatched before any
     * registration are dropped.
     */
    override fun onSuccess() {
        // No operation
    }

    override fun onFailure(failure: Failure) {
        // No operation
    }
}
