package com.velsavio.baconandroidsdk.internal.api

import com.velsavio.baconandroidsdk.model.Failure

// Registry for managing API callbacks across different operation types.
// Thread-safe registry that handles callback dispatching.
class ApiCallbackRegistry {
    private val lock = Any()

    /**
     * Every ApiType gets an entry up front and entries are only replaced, never removed, so a
     * lookup always finds a callback.
     */
    private val callbacks = ApiType.entries.associateWith<ApiType, ApiCallback> { NoOpApiCallback() }.toMutableMap()

    // Dispatches a failure to the callback registered for the given API type
    fun dispatchFailure(apiType: ApiType, failure: Failure) {
        // The callback is read under the lock but invoked after release, so a listener may
        // register again without blocking on the lock.
        synchronized(lock) {
            callbacks[apiType]
        }?.onFailure(failure)
    }

    // Dispatches a success to the callback registered for the given API type.
    fun dispatchSuccess(apiType: ApiType) {
        synchronized(lock) {
            callbacks[apiType]
        }?.onSuccess()
    }

    // Registers a callback for the given API type.
    fun register(apiType: ApiType, apiCallback: ApiCallback) {
        synchronized(lock) {
            // One callback per type: a newer registration replaces the older one.
            callbacks[apiType] = apiCallback
        }
    }
}
