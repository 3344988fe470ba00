/*
 * Builds a new IO-dispatcher coroutine scope on each call, and its SupervisorJob keeps one failed
 * child from cancelling the others.
 */
package io.bidmachine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object IoScopeFactory : () -> CoroutineScope {
    override fun invoke(): CoroutineScope {
        val job = SupervisorJob()
        return CoroutineScope(job + Dispatchers.IO)
    }
}
