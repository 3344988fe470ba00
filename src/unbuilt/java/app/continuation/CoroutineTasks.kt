/*
 * Packs up to five captured values and a selector into one suspend function object; invoke runs
 * one of eleven coroutine bodies chosen by switchIndex. Each constructor fixes the selector and
 * puts its arguments into set captured slots, and each branch casts those slots back to the types
 * it needs, so a slot's meaning depends only on the selector. The bodies finish a keyed download,
 * write media on the IO dispatcher, run a VastActivity session and clear its static fields
 * afterwards, POST bytes and report success, show an ad view, and sample four corner regions of a
 * bitmap in parallel. Others run a gesture handler, gate flow collection on a lifecycle, start an
 * image interceptor chain, run a task under a mutex, or start a Recomposer loop.
 */
package app.continuation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.k0_2
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastActivity
import ads.AdData
import client.HttpClient
import collectors.StateCollectTask
import content.EmptyBody
import content.OutgoingBody
import geometry.Corners
import gestures.GestureConfig
import gestures.GestureTask
import handles.ObserverDisposer
import headers.ContentTypes
import http.ContentType
import http.HttpMethod
import http.HttpStatusCode
import http.UrlParsing
import imaging.ImageLoadRequest
import interaction.InteractionConfig
import interaction.InteractionModel
import layout.AdContainer
import loader.ImageLoaderImpl
import loader.LoadListener
import markers.EndOfChain
import observers.RecomposerObserver
import ordered.Links
import ordered.OrderedSet
import pointer.ActionRunner
import render.AdViewRenderer
import request.RequestBuilder
import response.PreparedRequest
import runtime.FrameClock
import app.state.Recomposer
import runtime.RecomposerInfo
import app.state.RecomposerState
import runtime.RecompositionLoop
import runtime.StateProducerScope
import sampling.CornerRegionSpec
import sampling.CornerSampler
import sizing.TargetSize
import snapshots.GlobalSnapshots
import tasks.ScopedTask
import threading.ContextFactory
import timeouts.RequestTimeouts
import transfer.DownloadParams
import typeinfo.BodyTypeInfo
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/**
 * The captured slots are set only by the constructors. The invoke argument p1 is the receiver
 * CoroutineScope for selectors 5, 6, 7 and the else branch, a StateProducerScope for 8, and is
 * ignored by the rest.
 */
class CoroutineTasks(
    private var captured0: Any?, private var captured1: Any?, private var captured2: Any?, private var captured3: Any?, private var captured4: Any?,
    private val switchIndex: Int
) : suspend (Any?) -> Any? {

    /**
     * Stores renderer, url, adRenderer, mediation and context in slots 0 to 4 in that order, which
     * is the layout branch 2 reads back.
     */
    constructor(
        renderer: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.a_2,
        adRenderer: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.q_2,
        mediation: com.velsavio.madsandroidsdk.mediation.e_2,
        context: Context,
        url: String
    ) : this(renderer, url, adRenderer, mediation, context, 2)

    /**
     * Leaves slots 0 and 1 empty; runRecomposer reads the recomposer, loop and clock from slots 2
     * to 4.
     */
    constructor(recomposer: Recomposer, block: RecompositionLoop, clock: FrameClock) :
        this(null, null, recomposer, block, clock, 5)

    /**
     * Shifts four values into slots 1 to 4 and leaves slot 0 null, so only selectors whose branch
     * never reads slot 0 work with it.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, switchIndex: Int) :
        this(null, first, second, third, fourth, switchIndex)

    /**
     * Selector 10 has no branch of its own and falls through to the else branch, which reads the
     * mutex and task from slots 3 and 4.
     */
    constructor(mutex: Mutex, task: ScopedTask) : this(null, null, null, mutex, task, 10)

    override suspend fun invoke(p1: Any?): Any? {

        // Any selector outside 0 to 9 runs the else branch.
        return when (switchIndex) {
        0 -> {
        val manager = captured0 as DownloadManager
        // Suspends until the manager's initialization completes, so downloader.value is read only
        // after that point.
        manager.initialization.await()
        val downloader = manager.downloader.value
        val url = captured1 as String
        val result = downloader.download(url, captured2 as File, captured3 as DownloadParams)
        val downloaded = result.getOrNull()
        // The key is removed under manager.lock whether or not the download succeeded. A later
        // request with the same key therefore does not find this finished entry.
        synchronized(manager.lock) {
            manager.requests.remove(captured4 as DownloadKey)
        }
        // On failure, the url and the original exception (as the cause) go into a new exception,
        // and the Result itself is returned rather than thrown.
        if (downloaded == null) {
            Result.failure<DownloadedContent>(
                Exception("Failed to download content from url ($url)", result.exceptionOrNull())
            )
        } else {
            Result.success(downloaded)
        }
        }

        1 -> {
        val url = captured1 as String
        val media = captured0 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.k_2
        // Suspends on Dispatchers.IO until the block built from the captured values finishes.
        withContext(
            Dispatchers.IO,
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.c_2(
                media.b,
                url,
                captured2 as File,
                captured4 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.b_2,
                captured3 as String,
                null
            )
        )
        // Both removals run only if withContext returns normally; if it throws, the entries keyed
        // by url stay in place.
        media.f.remove(url)
        media.g.remove(url)

        Unit
        }

        2 -> {
        try {
            // These static fields are set before the scope runs and cleared in finally, so they
            // hold these values only while this branch is suspended.
            VastActivity.g = captured0 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.a_2
            val adRenderer = captured2 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.q_2
            VastActivity.h = adRenderer.h
            coroutineScope(
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.a_2(
                    captured3 as com.velsavio.madsandroidsdk.mediation.e_2,
                    captured4 as Context,
                    adRenderer,
                    captured1 as String,
                    null
                )
            )
        } finally {
            // Tear down the shared activity state whether the ad finished or failed
            VastActivity.f.get()?.finish()
            VastActivity.i = null
            VastActivity.g = null
            VastActivity.l = null
            VastActivity.h = null
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.b_2.a()
        }
        }

        3 -> {
        val url = captured1 as String
        val client = captured0 as HttpClient
        val contentEncoding = captured2 as String?
        val body = captured3 as ByteArray?
        val contentType = captured4 as ContentType
        // The request is built up in steps on one RequestBuilder and then executed once through
        // PreparedRequest.
        val builder = RequestBuilder()
        builder.setMethod(HttpMethod.POST)
        UrlParsing.takeFrom(builder.url, url)
        // The header is added only for a non-null, non-blank encoding; null, "" or "  " send no
        // Content-Encoding.
        if (!contentEncoding.isNullOrBlank()) {
            builder.headers.append("Content-Encoding", contentEncoding)
        }
        // Three body cases. Null becomes EmptyBody typed as ByteArray. A value that is already an
        // OutgoingBody goes through with no type info. Any other bytes are sent typed as
        // ByteArray.
        if (body == null) {
            builder.body = EmptyBody.INSTANCE
            // If typeOf throws, the type info still carries the ByteArray class with a null KType.
            val kType: KType? = try {
                typeOf<ByteArray>()
            } catch (e: Throwable) {
                null
            }
            builder.setBodyType(BodyTypeInfo(ByteArray::class, kType))
        } else if ((body as Any) is OutgoingBody) {
            builder.body = body
            builder.setBodyType(null)
        } else {
            builder.body = body
            val kType: KType? = try {
                typeOf<ByteArray>()
            } catch (e: Throwable) {
                null
            }
            builder.setBodyType(BodyTypeInfo(ByteArray::class, kType))
        }
        ContentTypes.setContentType(builder, contentType)
        // Caps the request at 5000 ms.
        RequestTimeouts.setTimeout(builder, 5000L)
        builder.setMethod(HttpMethod.POST)
        val response = PreparedRequest(builder, client).execute()
        val status = response.status
        MolocoLogger.debugBuildLog("HttpClient", "Response status: $status for url: $url")
        val code = status.value
        // Returns a Boolean, not the response: true when the code is at least FIRST_SUCCESS and
        // below FIRST_REDIRECT.
        code >= HttpStatusCode.FIRST_SUCCESS.value && code < HttpStatusCode.FIRST_REDIRECT.value
        }

        4 -> {
        val renderer = captured0 as AdViewRenderer
        val ad = captured1 as AdData
        // If createView returns null, nothing is shown and neither Runnable is handed on.
        val view = AdViewRenderer.createView(renderer, ad)
        if (view != null) {
            renderer.showView(view, captured2 as AdContainer, ad.isMuted, captured3 as Runnable, captured4 as Runnable)
        }

        Unit
        }

        // The scope's job becomes the recomposer's runner job.
        5 -> runRecomposer(p1 as CoroutineScope)

        6 -> {
        val scope = p1 as CoroutineScope
        val sampler = captured1 as CornerSampler
        val area = captured2 as Rect
        // The spec is read once, and its converter scales margin and size against the area's width
        // and height.
        val spec = sampler.config.value as CornerRegionSpec
        val regions: Iterable<Rect>
        // An empty Rect yields no regions, so awaitAll returns an empty list and no sampling runs.
        if (area.isEmpty()) {
            regions = emptyList()
        } else {
            val kinds = Corners.values(4)
            val list = ArrayList<Rect>(kinds.size)
            for (kind in kinds) {
                val converter = spec.converter
                val margin = converter.toPixels(area.width(), area.height(), spec.margin)
                val size = converter.toPixels(area.width(), area.height(), spec.size)
                // One square region of the given size inset by the margin from each corner
                val rect = when (Corners.ordinal(kind)) {
                    // Example: area (0,0,100,80) with margin 10 px and size 20 px gives
                    // (10,10,30,30), (70,10,90,30), (10,50,30,70) and (70,50,90,70) for ordinals 0
                    // to 3.
                    0 -> {
                        val left = area.left + margin
                        val top = area.top + margin
                        Rect(left, top, left + size, size + top)
                    }
                    1 -> {
                        val right = area.right - margin
                        val top = area.top + margin
                        Rect(right - size, top, right, size + top)
                    }
                    2 -> {
                        val left = area.left + margin
                        val bottom = area.bottom - margin
                        Rect(left, bottom - size, size + left, bottom)
                    }
                    3 -> {
                        val right = area.right - margin
                        val bottom = area.bottom - margin
                        Rect(right - size, bottom - size, right, bottom)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                list.add(rect)
            }
            regions = list
        }
        val context = captured3 as CoroutineContext
        val bitmap = captured4 as Bitmap
        // Each region is sampled in its own async, using the captured context plus the shared
        // ContextFactory element. awaitAll returns results in region order and fails if any one
        // fails.
        regions.map { rect ->
            scope.async(
                context.plus(ContextFactory.shared.element()),
                block = com.moloco.sdk.internal.publisher.w_2(sampler, bitmap, rect, null, 11)
            )
        }.awaitAll()
        }

        7 -> {
        val scope = p1 as CoroutineScope
        val runner = captured1 as ActionRunner
        // The gesture task is bound to the receiver scope p1, and the handler receives this
        // coroutine's context.
        val gesture = GestureTask(scope, captured2 as InteractionModel, captured3 as InteractionConfig, captured4 as GestureConfig, null)
        runner.runHandler(
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.touch.c_2(
                coroutineContext,
                gesture,
                null
            )
        )

        Unit
        }

        8 -> {
        val producer = p1 as StateProducerScope
        val lifecycle = captured1 as Lifecycle
        val minState = captured2 as Lifecycle.State
        val collector = StateCollectTask(captured3 as CoroutineContext, captured4 as Flow<*>, producer, null, 7)
        // Throws IllegalArgumentException for INITIALIZED before any collection starts, although
        // the collector has already been constructed.
        require(minState !== Lifecycle.State.INITIALIZED) {
            "repeatOnLifecycle cannot start work with the INITIALIZED lifecycle state."
        }
        // A destroyed lifecycle makes the branch return Unit at once without collecting.
        if (lifecycle.currentState !== Lifecycle.State.DESTROYED) {
            coroutineScope(k0_2(lifecycle, minState, collector, null))
        }

        Unit
        }

        9 -> {
        val request = captured0 as ImageLoadRequest
        // The chain starts at interceptor index 0 with the request as both initial and current
        // request. The last flag is true only when a Bitmap was captured in slot 4.
        val chain = androidx.core.app.c0_2(
            request,
            (captured1 as ImageLoaderImpl).interceptors,
            0,
            request,
            captured2 as TargetSize,
            captured3 as LoadListener,
            (captured4 as Bitmap?) != null
        )
        // The chain's result is this branch's return value.
        chain.b(request)
        }

        else -> {
        val scope = p1 as CoroutineScope
        val mutex = captured3 as Mutex
        val task = captured4 as ScopedTask
        // lock suspends until the mutex is free. The finally releases it even if the task throws
        // or is cancelled.
        mutex.lock()
        try {
            task.invoke(scope)
        } finally {
            mutex.unlock()
        }
        }
        }
    }

    /**
     * Registers this scope's job as the recomposer's single runner, installs a snapshot apply
     * observer and adds the recomposer's info to the running set. It then invalidates all known
     * compositions, runs the recomposition loop, and undoes the registration in finally.
     */
    private suspend fun runRecomposer(scope: CoroutineScope): Unit {

        val recomposer = captured2 as Recomposer

        val job = scope.coroutineContext.job

        // Under stateLock, a recorded close cause is rethrown, and a shut-down recomposer or one
        // that already has a runner job is rejected, so at most one runner is active.
        synchronized(recomposer.stateLock) {
            val closeCause = recomposer.closeCause
            if (closeCause != null) {
                throw closeCause
            }
            if (recomposer.state.value <= RecomposerState.ShuttingDown) {
                throw IllegalStateException("Recomposer shut down")
            }
            if (recomposer.runnerJob != null) {
                throw IllegalStateException("Recomposer already running")
            }
            recomposer.runnerJob = job
            recomposer.deriveStateLocked()
        }

        val applyObserver = RecomposerObserver(recomposer, 1)
        // The global snapshot is advanced before the observer is added.
        GlobalSnapshots.advanceGlobalSnapshot(GlobalSnapshots.emptyLambda)
        synchronized(GlobalSnapshots.lock) {
            GlobalSnapshots.applyObservers = GlobalSnapshots.applyObservers + applyObserver
        }
        // Disposing this handle in finally detaches applyObserver when the loop ends.
        val observerHandle = ObserverDisposer(applyObserver, 9)

        // Append this recomposer's info to the shared ordered set, retrying until the swap succeeds
        val info = recomposer.recomposerInfo
        // Example: adding B to {A} relinks A's next to B, gives B previous A and next
        // end-of-chain, and makes B the last element. If info is already present, updated is
        // current and the loop exits without a compareAndSet; a failed compareAndSet rereads and
        // retries.
        do {
            val running = Recomposer.runningRecomposers
            val current = running.value as OrderedSet
            val endOfChain = EndOfChain.INSTANCE
            val links = current.hashMap
            val updated = if (links.containsKey(info)) {
                current
            } else if (current.isEmpty()) {
                OrderedSet(info, info, links.put(info, Links(endOfChain, endOfChain)))
            } else {
                val last = current.lastElement
                val lastLinks = links.get(last)!! as Links
                OrderedSet(
                    current.firstElement,
                    info,
                    links.put(last, Links(lastLinks.previous, info)).put(info, Links(last, endOfChain))
                )
            }
        } while (current !== updated && !running.compareAndSet(current, updated))

        try {
            // Each known composition is invalidated so the loop's first pass recomposes all of
            // them.
            val compositions = synchronized(recomposer.stateLock) {
                recomposer.knownCompositionsLocked()
            }
            for (i in 0 until compositions.size) {
                compositions[i].invalidateAll()
            }
            // Suspends here until the recomposition loop's scope completes or fails.
            coroutineScope(androidx.work.e_2(captured3 as RecompositionLoop, captured4 as FrameClock, null, 20))
        } finally {
            observerHandle.dispose()
            synchronized(recomposer.stateLock) {
                // Clears runnerJob only if it is still this job, so a newer runner's registration
                // is kept.
                if (recomposer.runnerJob === job) {
                    recomposer.runnerJob = null
                }
                recomposer.deriveStateLocked()
            }
            // Removes this recomposer's info from the running set again.
            RecomposerInfo.removeRunning(recomposer.recomposerInfo)
        }

        return
    }
}
