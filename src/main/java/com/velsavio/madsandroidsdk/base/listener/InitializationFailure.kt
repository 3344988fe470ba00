/*
 * A failure reason paired with its message; IMediationManagerListener splits it into two
 * arguments.
 */
package com.velsavio.madsandroidsdk.base.listener

data class InitializationFailure(val reason: FailureReason, val message: String)
