/*
 * Wraps callback-based fetch requests in suspending functions. Each call builds a ResultCallback
 * around the coroutine continuation, creates a FetchRequest, links the two, and enqueues the
 * request on the shared default queue. downloadToFile writes into a FileTarget bound to the
 * destination and cache directory, and logs the URL first. fetchData converts results through
 * ResultLambda's shared success and failure instances.
 */
package app.continuation

import android.content.Context

import fetch.FetchRequest

import java.io.File
import java.util.HashMap

import kotlin.time.Duration

import kotlinx.coroutines.suspendCancellableCoroutine

import logging.Logger

import storage.FileTarget

import util.ResultCallback

class FileDownloader(context: Context, @JvmField val cacheDir: File, @JvmField val store: Logger) {

    @JvmField
    val appContext: Context = context.applicationContext

    /**
     * Suspends until the callback resumes the continuation. A null timeout is passed as null;
     * otherwise it is truncated to whole milliseconds, so 1.5 seconds becomes 1500 and anything
     * under one millisecond becomes 0.
     */
    @JvmName("downloadToFile")
    suspend fun downloadToFile(url: String, destination: File, timeout: Duration?): Result<Any?> =
        suspendCancellableCoroutine { cont ->
            val callback = ResultCallback(
                cont,
                FileResultLambda(this, url, 0),
                FileResultLambda(this, url, 1)
            )
            val context = appContext
            val target = FileTarget()
            // The target gets the destination, the cache directory and only the application
            // context, not the caller's context.
            target.destination = destination
            target.directory = cacheDir
            target.context = context.applicationContext
            val task = FetchRequest(
                url,
                1,
                HashMap<Any?, Any?>(),
                HashMap<Any?, Any?>(),
                3,
                timeout?.inWholeMilliseconds,
                null,
                target,
                callback,
                null
            )
            // The callback gets a reference to its request before the request is enqueued, so the
            // reference is already set when any result arrives.
            callback.request = task

            // The URL is logged under the DownloadManager tag through UrlLogLambda before the
            // request is queued.
            store.log("DownloadManager", UrlLogLambda(url, 0))
            task.enqueue(FetchRequest.defaultQueue)
        }

    /**
     * Same flow as downloadToFile, but without logging and with ResultLambda.onSuccess and
     * onFailure as converters, so the result is a ResponseInfo or a failure carrying the
     * FetchError's cause.
     */
    @JvmName("fetchData")
    suspend fun fetchData(url: String, timeout: Duration?): Result<Any?> = suspendCancellableCoroutine { cont ->
        val callback = ResultCallback(cont, ResultLambda.onSuccess, ResultLambda.onFailure)
        val target = com.moloco.sdk.internal.services.usertracker.a_2(14)
        val task = FetchRequest(
            url,
            3,
            HashMap<Any?, Any?>(),
            HashMap<Any?, Any?>(),
            3,
            timeout?.inWholeMilliseconds,
            null,
            target,
            callback,
            null
        )
        callback.request = task
        task.enqueue(FetchRequest.defaultQueue)
    }
}
