/*
 * Checks a URL, downloads it through the default request executor and reports the resulting Uri or
 * a failure to an optional listener. A private mode picks both the download call and the listener
 * type: mode 0, from the constructor taking a UriCallback, uses scheduleDownload, while mode 1,
 * from the UrlLoadListener constructors, uses scheduleFileDownload. run fetches on the IO
 * dispatcher in a per-instance scope and calls the listener on the default dispatcher. The caller
 * blocks on a one-count latch released when the job completes.
 */
package network.loader

import android.net.Uri
import callbacks.UriCallback
import dispatch.DispatcherProvider
import download.DefaultRequestExecutor
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ads.render.UrlRequest
import requests.RequestExecutor
import validation.UrlValidator

/** Loads a URL through a request executor and hands the resulting [Uri] to its listener. */
class HttpUrlLoader private constructor(mode: Int, descriptor: Any, executor: RequestExecutor, listener: Any?, url: String, dispatchers: DispatcherProvider) : Runnable {
    /**
     * Lets callers supply their own dispatchers; the other public constructors use
     * DispatcherProvider.DEFAULT.
     */
    constructor(descriptor: Any, executor: RequestExecutor, listener: UrlLoadListener?, url: String, dispatchers: DispatcherProvider) : this(1, descriptor, executor, listener, url, dispatchers)

    constructor(descriptor: Any, executor: RequestExecutor, listener: UrlLoadListener?, url: String) : this(descriptor, executor, listener, url, DispatcherProvider.DEFAULT)

    /** Creates a loader. */
    constructor(descriptor: Any, executor: RequestExecutor, listener: UriCallback?, url: String) : this(0, descriptor, executor, listener, url, DispatcherProvider.DEFAULT)

    /** Validates the URL and schedules its download. */
    suspend fun fetch(): Result<Uri> {
        // An invalid URL fails before any request is built, so run reports onFailure without
        // contacting the executor.
        if (!UrlValidator.isValid(url)) {
            return Result.failure(Exception("Invalid http url: $url"))
        }
        val request = UrlRequest(url, 1)
        // The download methods are only on the default executor implementation.
        return when (mode) {
            0 -> (executor as DefaultRequestExecutor).scheduleDownload(request, descriptor)
            else -> (executor as DefaultRequestExecutor).scheduleFileDownload(request, descriptor)
        }
    }

    val dispatchers: DispatcherProvider

    /** Runs the load and blocks the calling thread until it completes. */
    override fun run() {
        val latch = CountDownLatch(1)
        // The branches differ only in how they cast listener, each matching the type its
        // constructor accepted.
        val job = when (mode) {
            0 -> scope.launch {
                val uri = withContext(dispatchers.ioDispatcher()) { fetch().getOrNull() }
                if (uri != null) {
                    withContext(dispatchers.defaultDispatcher()) { (listener as UriCallback?)?.onSuccess(uri) }
                } else {
                    withContext(dispatchers.defaultDispatcher()) { (listener as UriCallback?)?.onFailure() }
                }
            }
            else -> scope.launch {
                val uri = withContext(dispatchers.ioDispatcher()) { fetch().getOrNull() }
                if (uri != null) {
                    withContext(dispatchers.defaultDispatcher()) { (listener as UrlLoadListener?)?.onSuccess(uri) }
                } else {
                    withContext(dispatchers.defaultDispatcher()) { (listener as UrlLoadListener?)?.onFailure() }
                }
            }
        }
        // LatchReleaseCallback ignores the mode it is given and only counts the latch down.
        job.invokeOnCompletion(LatchReleaseCallback(if (mode == 0) 0 else 2, latch))
        // If interrupted, the wait ends and the interrupt flag is set again; the job is not
        // cancelled.
        try { latch.await() } catch (e: InterruptedException) { Thread.currentThread().interrupt() }
    }

    val mode: Int

    val descriptor: Any

    val executor: RequestExecutor

    /**
     * Held as Any because its type depends on mode: UriCallback for 0, UrlLoadListener otherwise.
     */
    val listener: Any?

    val url: String

    val scope: CoroutineScope

    init {
        this.mode = mode
        this.descriptor = descriptor
        this.executor = executor
        this.listener = listener
        this.url = url
        this.dispatchers = dispatchers
        scope = CoroutineScope(SupervisorJob() + this.dispatchers.defaultDispatcher())
    }
}
