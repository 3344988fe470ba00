/*
 * Holds standalone suspend helpers that other code runs as coroutine bodies: worker foreground
 * info, ad show and hide reporting, VAST playback with diagnostics when the media file is missing,
 * view visibility polling, gesture setup, HTTP request timeouts and channel copying, state
 * producers, and a data store's read flow, update queue and file watching. The functions share no
 * state with each other. Each reads or writes fields of the objects passed in and hands longer
 * work to lambda objects built from those fields. Order matters inside several functions:
 * showVastAd sets VastActivity statics before moving to the main dispatcher, and enqueueUpdate
 * sends its message before it may start the consumer.
 */
package androidx.work

import android.graphics.Rect
import android.net.Uri
import android.os.StatFs
import android.view.View
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.publisher.b1_2
import com.moloco.sdk.internal.publisher.e1_2
import com.moloco.sdk.internal.publisher.g1_2
import com.moloco.sdk.internal.publisher.i0_2
import com.moloco.sdk.internal.publisher.l1_2
import com.moloco.sdk.internal.publisher.n0_2
import com.moloco.sdk.publisher.createAdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.h1_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.v0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastActivity
import dr.f1_2
import dr.s0_2
import app.state.a2_2
import app.state.r0_2
import app.state.z1_2
import io.ktor.utils.io.q0_2
import io.ktor.utils.io.z0_2
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import l3.m0_2
import l3.t0_2
import org.json.JSONObject
import ads.render.a1_2

/**
 * Completes the future's h with the worker's foreground info once getForegroundInfo returns; if
 * that call throws, the exception reaches the caller and h is not called.
 */
internal suspend fun completeWithForegroundInfo(future: k_2, worker: CoroutineWorker) {
    future.b.h(worker.getForegroundInfo())
}

/**
 * Suspends on the Deferred in source.j before reading the lazy loader in source.g, so the loader
 * is created only after that Deferred finishes; if it failed, await rethrows and the loader is
 * never touched.
 */
internal suspend fun awaitAndLoad(source: bq.r_2, key: String, options: us.d_2): Result<*> {
    (source.j as Deferred<*>).await()
    val loader = (source.g as Lazy<*>).value as bq.l_2
    return loader.b(key, options)
}

/**
 * Runs g while holding the mutex tracker.q, so concurrent callers run g one at a time; withLock
 * releases the mutex even if g throws.
 */
internal suspend fun runLocked(tracker: com.moloco.sdk.internal.ilrd.k_2) {
    tracker.q.withLock {
        com.moloco.sdk.internal.ilrd.k_2.g(tracker)
    }
}

/**
 * Waits on adDisplay.l() twice in a row, first for a value matching one predicate, then for a
 * value matching the other, so onAdHidden can never be reported before o; a null listener still
 * waits on both; both callbacks get ad info built from the same id ad.e.
 */
internal suspend fun reportShowAndHide(
    adDisplay: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.n_2,
    listener: l1_2?,
    ad: e1_2,
) {
    val adUnitId = ad.e
    adDisplay.l().first(n0_2(2, null, 2) as suspend (Any?) -> Boolean)
    listener?.o(createAdInfo(adUnitId), null)
    adDisplay.l().first(n0_2(2, null, 3) as suspend (Any?) -> Boolean)
    listener?.onAdHidden(createAdInfo(adUnitId))
}

internal suspend fun CoroutineScope.launchAndCollect(
    renderer: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.m_2,
    events: u8.d_2,
) {
    // Starts three coroutines on the receiver scope, one for each l_2 variant, and passes their
    // list to the collector below.
    val jobs = listOf(
        launch(block = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.l_2(renderer, events, null, 0)
                as suspend CoroutineScope.() -> Unit),
        launch(block = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.l_2(renderer, events, null, 1)
                as suspend CoroutineScope.() -> Unit),
        launch(block = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.l_2(renderer, events, null, 2)
                as suspend CoroutineScope.() -> Unit),
    )
    // collectLatest cancels the handler for the previous value when a new value arrives; this call
    // returns only when renderer.f.d completes.
    renderer.f.d.collectLatest(
        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.j(jobs, renderer, null)
                as suspend (Any?) -> Unit
    )
}

internal suspend fun showVastAd(
    ad: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.s_2,
    listener: b1_2,
    options: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.q_2,
) {
    val isShowing = ad.i
    val recorder = ad.e
    val context = ad.b
    val loader = ad.h
    // A load result of type x_2 sends its error to the listener and ends without showing; a y_2
    // carries the prepared media.
    val media = when (val loadResult = loader.h) {
        is com.moloco.sdk.internal.x_2 -> {
            listener.e(loadResult.a as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c_2)
            return
        }
        is com.moloco.sdk.internal.y_2 ->
            loadResult.a as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.a_2
    }
    // When the media file is missing, this branch gathers storage, cache and download diagnostics,
    // records an event, reports the file-not-exists error and returns without showing.
    if (!media.a.b.exists()) {
        MolocoLogger.info("VastFullscreenAdImpl", "VAST ad media file does not exist")
        val mediaFile = media.a.b
        val cacheDir = context.cacheDir
        // Reads the volume of the parent of cacheDir, or of cacheDir itself when it has no parent;
        // any failure gives null, so the diagnostics still go out without storage data.
        val storageInfo = try {
            val statFs = StatFs(cacheDir.parent ?: cacheDir.absolutePath)
            com.moloco.sdk.internal.utils.c_2(statFs.availableBytes, statFs.totalBytes)
        } catch (e: Exception) {
            null
        }
        // Share of used storage, bucketed.
        val storageBucket = if (storageInfo != null) {
            val totalBytes = storageInfo.b
            // Used share in whole percent, computed in Long: total 1000 with 300 available gives
            // 700*100/1000 = 70, which is "medium"; a total of zero gives null, so there is no
            // division by zero.
            val usedPercent = if (totalBytes > 0L) ((totalBytes - storageInfo.a) * 100 / totalBytes).toInt() else null
            if (usedPercent != null) {
                if (usedPercent < 50) "low" else if (usedPercent < 75) "medium" else "high"
            } else {
                null
            }
        } else {
            null
        }
        val externalCacheDir = context.externalCacheDir
        val mediaPath = mediaFile.absolutePath
        // The external cache is checked first, with case-sensitive prefix matching; a path under
        // neither cache gives null.
        val cacheLocation = if (externalCacheDir != null && mediaPath.startsWith(externalCacheDir.absolutePath, false)) {
            "external"
        } else if (mediaPath.startsWith(context.cacheDir.absolutePath, false)) {
            "internal"
        } else {
            null
        }
        val parentFile = mediaFile.parentFile
        // The x_2 case already returned, so this holds the loaded media; the safe cast still
        // yields null for any other type.
        val loadedMedia = (loader.h as? com.moloco.sdk.internal.y_2)?.a
                as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.a_2?
        val downloadPercent: Int? = if (loadedMedia != null) {
            // A stream status of c_2 counts as 100%; e_2 gives a*100/b, so 250 of 1000 is 25; d_2
            // or a zero total gives null.
            when (val status = loader.d.c.a(loadedMedia.a.d)) {
                is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.c_2 -> 100
                is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.e_2 -> {
                    val progress = status.b
                    if (progress.b > 0L) (progress.a * 100 / progress.b).toInt() else null
                }
                is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.d_2 -> null
            }
        } else {
            null
        }
        // The bounds are inclusive: 33 maps to "0-33", 66 to "34-66", 99 to "67-99", and 100 or
        // more to "100".
        val downloadBucket = if (downloadPercent != null) {
            if (downloadPercent <= 33) "0-33"
            else if (downloadPercent <= 66) "34-66"
            else if (downloadPercent < 100) "67-99"
            else "100"
        } else {
            null
        }
        // Logs the same values as one message, with null values printed as "null"; trimIndent
        // removes the shared leading indentation.
        MolocoLogger.info(
            "VastFullscreenAdImpl",
            ("\n                    ACM Event: vast_show_file_not_exists\n                    - storage_bucket_at_show: " + storageBucket +
                    "\n                    - storage_bucket_at_load: " + loader.m +
                    "\n                    - download_bucket_at_show: " + downloadBucket +
                    "\n                    - cache_location_type: " + cacheLocation +
                    "\n                    - cache_dir_exists: " + (parentFile != null && parentFile.exists()) +
                    "\n                ").trimIndent()
        )
        // When loader.l is set, it is passed to recorder.b before the event is recorded.
        val loadTimer = loader.l
        if (loadTimer != null) {
            recorder.b(loadTimer)
        }
        // Only cache_dir_exists is always attached; the other keys are added only when their value
        // is known.
        val event = com.moloco.sdk.acm.d_2("vast_show_file_not_exists")
        event.a("cache_dir_exists", (parentFile != null && parentFile.exists()).toString())
        if (storageBucket != null) {
            event.a("storage_bucket_at_show", storageBucket)
        }
        val loadBucket = loader.m
        if (loadBucket != null) {
            event.a("storage_bucket_at_load", loadBucket)
        }
        if (downloadBucket != null) {
            event.a("download_bucket_at_show", downloadBucket)
        }
        if (cacheLocation != null) {
            event.a("cache_location_type", cacheLocation)
        }
        recorder.a(event)
        listener.e(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.l_2.VAST_AD_EXOPLAYER_SET_MEDIA_FILE_NOT_EXISTS_ERROR)
        return
    }
    // The finally block clears isShowing whether the show ends normally, throws or is cancelled.
    try {
        // Wraps the ad's onClose as a callable reference, which is stored in VastActivity.i below.
        val closeHandler = androidx.activity.z_2(
            0, ad,
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.s_2::class.java,
            "onClose", "onClose()V", 0, 6
        )
        val controls = ad.d
        val watermark = ad.c.f
        val activityRecorder = ad.e
        val callback = com.velsavio.madsandroidsdk.mediation.e_2(2, ad, listener)
        // These statics are set before the main-thread block runs, so they hold this ad's
        // controls, close handler and recorder while that block uses the media, options, callback,
        // context and watermark.
        VastActivity.k = controls
        VastActivity.i = closeHandler
        VastActivity.l = activityRecorder
        withContext(
            Dispatchers.Main,
            bq.q_2(media, options, callback, context, watermark, null) as suspend CoroutineScope.() -> Unit
        )
    } finally {
        isShowing.value = false
    }
}

// Emits whether the view is visible on screen, every 500 ms.
internal suspend fun FlowCollector<Boolean>.emitVisibility(view: View): Nothing {
    // The same Rect is reused on every poll; the && skips getGlobalVisibleRect when the view is
    // not shown. The loop never exits, so collection ends only through cancellation.
    val visibleRect = Rect(0, 0, 0, 0)
    while (true) {
        emit(view.isShown && view.getGlobalVisibleRect(visibleRect))
        delay(500L)
    }
}

internal suspend fun ProducerScope<Any?>.collectViewChanges(
    view: View,
    tracker: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.v_2,
) {
    // Wraps the x_2 flow for the view with i0_2.j. collectLatest gives each value to u_2, which
    // gets this producer scope and the tracker, and cancels the previous handler when a newer
    // value arrives.
    val changes = i0_2.j(
        flow(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.x_2(view, null, 0)
                as suspend FlowCollector<Any?>.() -> Unit)
    )
    changes.collectLatest(
        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.u_2(view, this, tracker, null)
                as suspend (Any?) -> Unit
    )
}

/**
 * Emits the command to the shared flow before the native-call-complete script is sent.
 * JSONObject.quote wraps command.a in quotes and escapes it, so it forms a valid string literal
 * inside the script.
 */
internal suspend fun emitMraidCommand(result: com.moloco.sdk.internal.y_2, bridge: b4.b_2) {
    val command = result.a as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.w_2
    (bridge.d as MutableSharedFlow<Any?>).emit(command)
    bridge.e("mraidbridge.nativeCallComplete(" + JSONObject.quote(command.a) + ")")
}

internal suspend fun renderStatic(
    renderer: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.d_2,
    adm: String,
    model: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.model.a_2,
) {
    // Hands the markup and model to renderer.c.a together with the renderer's own d and k.
    renderer.c.a(adm, model, renderer.d, renderer.k)
}

/**
 * Installs gesture handling with c_2 variant 2, which gets the companion before the click
 * callback.
 */
internal suspend fun j1.s_2.handleCompanionGestures(
    companion: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.h_2,
    onClick: () -> Unit,
) {
    android.support.v4.media.session.e_2.f(
        this,
        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.c_2(2, companion, onClick)
    )
}

/**
 * Same as the companion handler, but uses variant 3, with the click callback first and the dec
 * model second.
 */
internal suspend fun j1.s_2.handleDecGestures(
    onClick: () -> Unit,
    dec: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.b_2,
) {
    android.support.v4.media.session.e_2.f(
        this,
        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.c_2(3, onClick, dec)
    )
}

/**
 * Uses variant 4, with the click callback first and the linear model second.
 */
internal suspend fun j1.s_2.handleLinearGestures(
    onClick: () -> Unit,
    linear: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.g_2,
) {
    android.support.v4.media.session.e_2.f(
        this,
        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.c_2(4, onClick, linear)
    )
}

internal suspend fun resetAndAwaitPointerEvents(
    handler: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.touch.b_2,
    pointerScope: j1.s_2,
    block: Function2<Any?, Any?, Any?>,
) {
    // Resets the handler's e and clears flags c and d before n0 runs the c_2 block, so each run
    // starts from cleared state.
    handler.e.f()
    handler.c = false
    handler.d = false
    pointerScope.n0(
        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.touch.c_2(handler, block, null)
    )
}

internal suspend fun j1.s_2.handleTouches(
    handler: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.touch.b_2,
    block: Function2<Any?, Any?, Any?>,
) {
    // coroutineScope makes this call return only after any coroutines started in that scope have
    // finished.
    coroutineScope {
        resetAndAwaitPointerEvents(handler, this@handleTouches, block)
    }
}

// Falls back to the undecorated ad when decoration fails.
internal suspend fun decorateAd(ad: v0_2?, holder: h1_2): v0_2? {
    // A null ad returns null without reading the holder.
    if (ad == null) {
        return null
    }
    return try {
        val decorator = holder.d
        // The markup is null if any link in this chain is null.
        val markup = holder.c?.d?.b
        decorator.A(ad, markup) as v0_2
    } catch (e: Exception) {
        ad
    }
}

internal suspend fun z0_2.copyFrom(source: io.ktor.utils.io.t_2, scope: hr.a_2) {
    try {
        // Copies with a limit of Long.MAX_VALUE, so there is in effect no byte limit. On
        // cancellation the scope is cancelled with the same exception; any other failure cancels
        // it with "Receive failed" as the cause. Both cases rethrow.
        q0_2.d(source, b, Long.MAX_VALUE)
    } catch (e: CancellationException) {
        scope.cancel(e)
        throw e
    } catch (e: Throwable) {
        scope.cancel(CancellationException("Receive failed", e))
        throw e
    }
}

internal suspend fun cancelOnTimeout(timeoutMillis: Long, request: gr.c_2, job: Job) {
    // delay can be cancelled, so cancelling this coroutine before the timeout leaves the job
    // running.
    delay(timeoutMillis)
    val url = request.a
    url.a()
    // The 256 only sets the builder's starting capacity; the URL is written into it by e_2.m.
    val builder = StringBuilder(256)
    android.support.v4.media.session.e_2.m(url, builder)
    val urlString = builder.toString()
    // The timeout config is looked up in the request's attribute map; a missing map or entry
    // leaves requestTimeout null.
    val timeouts = request.f.d(ar.i_2.a) as Map<*, *>?
    val timeoutConfig = (if (timeouts != null) timeouts[dr.b1_2.a] else null) as dr.c1_2?
    val requestTimeout = timeoutConfig?.a
    val cause: Throwable = s0_2(urlString, requestTimeout, null)
    val logger = f1_2.a
    if (logger.o()) {
        logger.j("Request timeout: $url")
    }
    // The job is cancelled with s0_2 as its cause, and the cause's message is used as the
    // cancellation message.
    job.cancel(cause.message!!, cause)
}

internal suspend fun awaitThenRemove(awaiter: g0.i_2, holder: g0.b_2, interaction: x.j) {
    val interactions = holder.g
    // The interaction is removed from holder.g whether a() returns, throws or is cancelled.
    try {
        awaiter.a()
    } finally {
        interactions.remove(interaction)
    }
}

internal suspend fun CoroutineScope.collectEvents(source: x.h_2, handler: a4.c_2): Nothing {
    // The return type Nothing means this collection is never expected to finish normally; the d_2
    // collector gets the handler and this scope.
    source.a.collect(
        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.d_2(3, handler, this)
    )
}

internal suspend fun CoroutineScope.runWithState(
    block: suspend CoroutineScope.(r0_2) -> Nothing,
    state: r0_2,
): Nothing {
    // Because block returns Nothing, this function can end only by throwing.
    block(this, state)
}

internal suspend fun CoroutineScope.produceIntoState(producer: suspend h0.c1_2.() -> Unit, state: h0.u0_2) {
    // Wraps the state and the caller's coroutine context in a c1_2 and runs the producer with it
    // as receiver; the next two functions do exactly the same.
    producer(h0.c1_2(state, coroutineContext))
}

internal suspend fun CoroutineScope.produceFlowIntoState(producer: suspend h0.c1_2.() -> Unit, state: h0.u0_2) {
    producer(h0.c1_2(state, coroutineContext))
}

internal suspend fun CoroutineScope.produceTaskIntoState(producer: suspend h0.c1_2.() -> Unit, state: h0.u0_2) {
    producer(h0.c1_2(state, coroutineContext))
}

internal suspend fun h0.c1_2.collectFlowIntoState(context: CoroutineContext, source: Flow<*>) {
    // With an empty context the flow is collected in the caller's context; otherwise withContext
    // moves the collection into the given context and suspends until it finishes.
    if (context == EmptyCoroutineContext) {
        source.collect(z1_2(this, 0))
    } else {
        withContext(context, a2_2(source, this, null, 0) as suspend CoroutineScope.() -> Unit)
    }
}

internal suspend fun updateStoredValue(store: ii.b_2, key: p3.e_2, value: Long?): Any? {
    val preferences = store.d
    // Builds the update from the key and the possibly null value, wraps it in c_2, and returns
    // whatever preferences.a returns.
    val transform = com.moloco.sdk.internal.publisher.w_2(key, value, null, 9)
    return preferences.a(p3.c_2(transform, null, 1))
}

internal suspend fun FlowCollector<Any?>.emitDataStoreData(dataStore: l3.z_2) {
    // Reads the current state inside the data store's own context before anything is emitted.
    val currentState = withContext(
        dataStore.c.coroutineContext,
        l3.n_2(dataStore, null, 2) as suspend CoroutineScope.() -> l3.c1_2
    )
    // A d_2 state emits its value; a u0_2 rethrows its stored exception; a k0_2 ends the flow
    // without emitting; an e1_2 raises an error.
    when (currentState) {
        is l3.d_2 -> emit(currentState.b)
        is l3.e1_2 -> error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
        is l3.u0_2 -> throw currentState.b
        is l3.k0_2 -> return
    }
    val states = dataStore.h.c as MutableStateFlow<Any?>
    // Later updates come from the state flow: onStart runs n_2 first, takeWhile ends the flow when
    // its predicate fails, and dropWhile skips values while the predicate built from the state
    // already read holds.
    val updates = states
        .onStart(l3.n_2(dataStore, null, 0) as suspend FlowCollector<Any?>.() -> Unit)
        .takeWhile(g1_2(2, null, 14) as suspend (Any?) -> Boolean)
        .dropWhile(androidx.lifecycle.r_2(currentState, null, 25) as suspend (Any?) -> Boolean)
    val mapped = a9.q_2(updates, 7) as Flow<Any?>
    // The onCompletion action runs however the mapped flow ends, including by error or
    // cancellation.
    emitAll(mapped.onCompletion(l3.o_2(dataStore, null) as suspend FlowCollector<Any?>.(Throwable?) -> Unit))
}

internal suspend fun CoroutineScope.enqueueUpdate(dataStore: l3.z_2, transform: suspend (Any?) -> Any?): Any? {
    // The consumer completes ack with the result of the update, and the caller suspends on it
    // below.
    val ack = CompletableDeferred<Any?>()
    val currentState = dataStore.h.D()
    val message = m0_2(transform, ack, currentState, coroutineContext)
    val actor = dataStore.l
    // trySend never suspends. A closed channel rethrows its close cause or throws
    // ClosedSendChannelException, and any other failure to send makes check throw
    // IllegalStateException.
    val sendResult = actor.c.trySend(message)
    if (sendResult.isClosed) {
        throw sendResult.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed normally")
    }
    check(sendResult.isSuccess)
    // Start the consumer when the queue was empty.
    if ((actor.d.b as AtomicInteger).getAndIncrement() == 0) {
        actor.a.launch(
            block = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.g_2(actor, null, 21)
                    as suspend CoroutineScope.() -> Unit
        )
    }
    return ack.await()
}

internal suspend fun ProducerScope<Unit>.observeFileChanges(file: File) {
    val observer = a2.g_2(9, file, this)
    // Watchers are keyed by the canonical path of the parent directory, so files in the same
    // directory share one watcher; a file with no parent throws here.
    val path = file.parentFile!!.canonicalFile.path
    // The map t0_2.c is read and changed only while t0_2.b is held, so concurrent calls cannot
    // create two watchers for one path.
    synchronized(t0_2.b) {
        val watchers = t0_2.c
        var watcher = watchers[path]
        if (watcher == null) {
            watcher = t0_2(path)
            watchers[path] = watcher
        }
        val directoryWatcher = watcher as t0_2
        directoryWatcher.a.add(observer)
        // Start watching when the first observer is added.
        if (directoryWatcher.a.size == 1) {
            directoryWatcher.startWatching()
        }
    }
    // The disposable holds the path and observer; awaitClose runs it when the channel closes or
    // the coroutine is cancelled.
    val disposable = kotlinx.coroutines.android.a_2(1, path, observer)
    // Sends one Unit at once, so collectors get a signal before any change happens.
    send(Unit)
    awaitClose(androidx.lifecycle.u0_2(disposable, 22) as () -> Unit)
}

internal suspend fun loadFileUri(loader: lp.m_2, request: a1_2, extra: Any?): Result<Uri> {
    // A success with a File records the file in the optional cache d, passing extra along, and
    // returns its file Uri. A failure keeps the original exception; a success with a null value
    // fails with lp.m_2.a(loader).
    val result = loader.f(request)
    val file = result.getOrNull() as File?
    return if (file != null) {
        val cache = loader.d.value as zp.m_2?
        if (cache != null) {
            cache.g(file, extra)
        }
        Result.success(Uri.fromFile(file))
    } else {
        Result.failure(result.exceptionOrNull() ?: lp.m_2.a(loader))
    }
}
