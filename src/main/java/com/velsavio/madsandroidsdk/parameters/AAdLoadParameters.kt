package com.velsavio.madsandroidsdk.parameters

/**
 * How an ad is loaded; retryCounter counts the retries of a failed load.
 */
abstract class AAdLoadParameters {
    var retryCounter = 0
        private set

    val isRetrying: Boolean
        get() = retryCounter > 0

    fun setRetryCounter(counter: Int) {
        retryCounter = counter
    }
}
