package com.velsavio.baconandroidsdk.internal.api

import com.velsavio.baconandroidsdk.internal.log.LogEvent
import com.velsavio.baconandroidsdk.internal.log.logEvent
import com.velsavio.baconandroidsdk.model.Failure

// Gate controlling execution of API operations with precondition checks
// and concurrency management for different API types.
object ApiCallGate {
    private val lock = Any()
    private var setupCompleted = false

    // Executes an API operation if all preconditions are met.
    // Checks setup state and concurrency rules before execution.
    // @param apiType The type of API operation to execute.
    // @param apiBlock The block of code to execute if preconditions are met.
    // @return Failure object if a precondition fails, null otherwise.
    fun runGuarded(apiType: ApiType, apiBlock: () -> Unit): Failure? {
        synchronized(lock) {
            // The setup check runs before the duplicate check, so a call before setup fails even
            // while another of its type is marked running.
            checkPreconditions(apiType)?.let { failure ->
                return failure
            }

            // A duplicate of a non-concurrent type returns null, not a failure, so nothing reports
            // it. running stays owned by the first call.
            if (!apiType.concurrentCallsAllowed && apiType.running) {
                return null
            }

            apiType.running = true
        }

        // The block runs outside the lock so other gate calls are not held up. The block only
        // schedules the work, so the running flag is cleared by complete() when the result comes.
        apiBlock.invoke()

        return null
    }

    // Ends a guarded operation when its result arrives; only a successful SETUP completes setup.
    fun complete(apiType: ApiType, succeeded: Boolean) {
        synchronized(lock) {
            if (apiType == ApiType.SETUP && succeeded) {
                setupCompleted = true
            }

            apiType.running = false
        }
    }

    // Checks if all preconditions are met for the given API type.
    private fun checkPreconditions(apiType: ApiType): Failure? {
        // Only the setup requirement is checked here; concurrency is handled by the caller.
        if (apiType.requiresSetup && !setupCompleted) {
            logEvent(LogEvent.STATE_MACHINE_INVALID_CALL_BEFORE_SETUP)

            return Failure(Failure.FailureType.CONSENT_NOT_INITIALIZED)
        }

        return null
    }
}
