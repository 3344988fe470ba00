/*
 * Loads a companion resource through a request executor and reports the resulting Uri and
 * CompanionInfo, or a failure, to an optional callback. run launches a coroutine in a scope built
 * at construction, fetches on the IO dispatcher and calls the callback on the default dispatcher.
 * The calling thread blocks on a one-count latch that the job's completion handler releases. The
 * Context is held only through a weak reference.
 */
package network.loader

import android.content.Context
import android.net.Uri
import dispatch.DispatcherProvider
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import requests.RequestExecutor
import vast.CompanionInfo

/** Loads a companion resource and hands it to its callback. */
class CompanionLoader(context: Context, key: Any, executor: RequestExecutor, listener: CompanionCallback?, url: String?) : Runnable {
    /** Loads the companion resource on the IO dispatcher. */
    suspend fun fetchCompanion(): Result<Pair<Uri, CompanionInfo>> = withContext(dispatchers.ioDispatcher()) { executor.loadCompanion(url, key) }

    val dispatchers: DispatcherProvider

    /** Runs the load and blocks the calling thread until it completes. */
    override fun run() {
        val latch = CountDownLatch(1)
        val job = scope.launch {
            // A failed Result becomes null here, so every failed load takes the onFailure branch.
            val pair = withContext(dispatchers.ioDispatcher()) { fetchCompanion().getOrNull() }
            if (pair != null) {
                val first = pair.first
                val second = pair.second
                withContext(dispatchers.defaultDispatcher()) { listener?.onSuccess(first, second) }
            } else {
                withContext(dispatchers.defaultDispatcher()) { listener?.onFailure() }
            }
        }
        job.invokeOnCompletion(LatchReleaseCallback(1, latch))
        // An interrupt ends the wait early and sets the thread's interrupt flag again, while the
        // launched job keeps running.
        try { latch.await() } catch (e: InterruptedException) { Thread.currentThread().interrupt() }
    }

    val key: Any

    val executor: RequestExecutor

    val listener: CompanionCallback?

    val url: String?

    val scope: CoroutineScope

    val contextRef: WeakReference<Context>

    init {
        this.key = key
        this.executor = executor
        this.listener = listener
        this.url = url
        dispatchers = DispatcherProvider.DEFAULT
        scope = CoroutineScope(SupervisorJob() + dispatchers.defaultDispatcher())
        contextRef = WeakReference(context)
    }
}
