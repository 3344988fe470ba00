/*
 * Routes callbacks from several subsystems through one handler class: an integer kind plus a
 * target object decide which delegate each method casts to and acts on. The paths covered are
 * ad-phase and ad-view loading results, snapshot bitmap capture and fan-out to consumers, view
 * transition start and end states, image memory-cache lookup and key building, key-to-scope
 * multimap upkeep, pointer-change production from raw pointer events, ad response caching and
 * auction delivery, and network init retries with exponential backoff. No state is shared between
 * methods except through target, so each method only works on an instance whose target is the type
 * it casts to.
 */
package app.core

import adformats.LoadedAd
import adphase.AdPhaseController
import adphase.AdPhaseListener
import adphase.AdPhaseManager
import app.events.SharedComponent
import adview.AdViewController
import adview.AdViewTask
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.core.app.c0_2
import audio.AudioEventTask
import audio.AudioRenderer
import branches.BranchChecks
import capture.BitmapCaptureListener
import checks.RuntimeChecks
import clock.CurrentTimeProvider
import coil.memory.MemoryCache
import collection.LongSparseArray
import collection.LongSparseArrayKt
import collection.MutableScatterMap
import collection.MutableScatterSet
import common.DecodeUtils
import common.EventDispatcher
import common.PointerInputEvent
import config.SlideDirection
import config.TransitionConfig
import config.TransitionPhase
import config.TransitionSpec
import consumers.SnapshotConsumer
import containers.ContainerHelpers
import core.CoreLogger
import core.HandlerHolder
import core.ResultCallback
import decode.DataSource
import enums.AnimationTypeHelper
import errors.LoadError
import events.InternalPointerEvent
import failures.RequestError
import imageloader.EventListener
import imageloader.RealImageLoader
import imageutil.RequestUtils
import io.bidmachine.AdRequest
import io.bidmachine.AdResponse
import io.bidmachine.InternalNetworkInitializationCallback
import io.bidmachine.NetworkAdUnitManager
import io.bidmachine.NetworkAdapter
import io.bidmachine.NetworkInitializationCallback
import io.bidmachine.TrackEventType
import io.bidmachine.m2_2
import io.bidmachine.n2_2
import io.bidmachine.protobuf.AdCachePlacementControl
import io.bidmachine.protobuf.InitResponse
import io.bidmachine.u1_2
import io.bidmachine.v1_2
import keys.Keyer
import layout.PositionCalculator
import loading.AdLoadRequest
import logging.LogUtils
import mediation.AdUnit
import mediation.MediationLoadListener
import memory.CacheValue
import memory.RealMemoryCache
import memory.WeakCacheEntry
import observers.ObserverRegistry
import org.json.JSONException
import org.json.JSONObject
import playerlog.PlayerLog
import pointer.PointerInputChange
import pointer.PointerInputData
import pointer.PointerInputEventData
import pools.SizedPool
import preview.PreviewListener
import request.ImageRequest
import request.Options
import request.SuccessResult
import runtime.Bitmaps
import runtime.MainThread
import runtime.RuntimeFlags
import settings.Settings
import settings.SettingsJsonTransform
import size.PixelDimension
import size.Scale
import size.Size
import snapshot.SnapshotCallback
import snapshot.SnapshotProcessor
import snapshot.SnapshotTask
import streams.ByteArrayPool
import streams.PoolLimits
import streams.StreamReader
import support.FileSupport
import throttling.Throttle
import timing.Clocks
import tracking.IndexTracker
import transition.TransitionMappings
import transition.TransitionProvider
import transition.ViewTransitionState
import java.io.File
import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.min

/**
 * Implements many listener interfaces at once, but each override reads target as one specific
 * type, so only the methods matching the instance's target are usable; the rest fail at their
 * cast.
 */
class TaggedHandler : MediationLoadListener, TransitionProvider, AdPhaseListener, BitmapCaptureListener,
    PreviewListener, NetworkInitializationCallback, ResultCallback {

    /**
     * Besides choosing the default target in the Int constructor, kind is only read by
     * onRequestFailed and cacheResponse, where 22 selects the AdRequest branch; the other
     * constructors fix it to 1, 16 or 12.
     */
    @JvmField
    val kind: Int

    /**
     * Set once at construction and cast on every call; a null or mismatched value makes the cast
     * throw before any work is done.
     */
    @JvmField
    var target: Any? = null

    /**
     * Kinds 17, 18, 21, 27, 28 and 29 get a freshly built delegate; any other kind leaves target
     * null, so methods that need a delegate must be used with the two-argument constructor
     * instead.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            17 -> target = Throttle(Clocks.system)
            18 -> target = ObserverRegistry()
            21 -> target = SizedPool(10, 1)
            // Backing map for add, remove and removeScope, where each key holds either one scope
            // or a set of scopes.
            27 -> target = MutableScatterMap()
            // Holds the last pointer data per pointer id for produce; it persists across events so
            // each change can report its previous state.
            28 -> target = LongSparseArray(null)
            // Delegate for markIf.
            29 -> target = IndexTracker(0)
            else -> {}
        }
    }

    companion object {
        @JvmStatic
        fun directionalState(view: View, type: Int, direction: SlideDirection?): ViewTransitionState {
            val mapped = if (type == 0) {
                -1
            } else {
                TransitionMappings.animationTypeMapping[AnimationTypeHelper.ordinal(type)]
            }
            if (mapped != 1) {
                if (mapped != 2) {
                    return ViewTransitionState(view)
                }
                // A null direction under mapping 2 falls back to the current view state, so no
                // offset is applied.
                if (direction != null) {
                    val mapping = TransitionMappings.slideDirectionMapping
                    var x = view.measuredWidth.toFloat()
                    // Directions mapping to 1 or 2 offset x by the measured width and keep the
                    // current y; directions mapping to 3 or 4 keep the current x and offset y by
                    // the measured height.
                    when (mapping[direction.ordinal]) {
                        1 -> {}
                        2 -> x = -x
                        else -> x = view.translationX
                    }
                    var y = view.measuredHeight.toFloat()
                    when (mapping[direction.ordinal]) {
                        3 -> {}
                        4 -> y = -y
                        else -> y = view.translationY
                    }
                    return ViewTransitionState(view.alpha, x, y)
                }
                return ViewTransitionState(view)
            }
            return ViewTransitionState(0.0f, view.translationX, view.translationY)
        }

        @JvmStatic
        fun newResult(chain: c0_2?, request: ImageRequest, key: MemoryCache.Key, value: CacheValue): SuccessResult {
            val bitmap = value.bitmap
            val drawable = BitmapDrawable(request.context.resources, bitmap)
            val extras = value.extras
            // The safe casts turn missing or wrongly typed extras into a null disk cache key and a
            // false sampled flag.
            val diskCacheKey = extras["coil#disk_cache_key"] as? String
            val isSampled = extras["coil#is_sampled"] as? Boolean ?: false
            // True only when a chain is given and its b flag is set.
            val isPlaceholderCached = chain != null && chain.b
            return SuccessResult(
                drawable,
                request,
                DataSource.MEMORY_CACHE,
                key,
                diskCacheKey,
                isSampled,
                isPlaceholderCached
            )
        }
    }

    /**
     * Removes and destroys the failed controller first, then picks exactly one notification path,
     * or none when state.b() is false and state.c(false) is also false.
     */
    override fun onAdPhaseFailToLoad(controller: AdPhaseController, error: LoadError) {
        val manager = target as AdPhaseManager
        val logger = manager.logger
        val listener = manager.listener
        LogUtils.log(logger, "onAdPhaseFailToLoad (%s) - %s", true, *arrayOf(controller, error))
        LogUtils.log(manager.logger, "removeAndDestroyAdPhaseController (%s)", false, *arrayOf(controller))
        RuntimeFlags.flags
        manager.phases.remove(controller)
        manager.destroyPhase(controller)

        val state = manager.state
        // When state.d is set, the failure is reported through notifyFailure with code 5 and the
        // expiry path is skipped.
        if (state.b()) {
            if ((state.d as AtomicBoolean).get()) {
                manager.notifyFailure(
                    LoadError("Fail to load after show (CacheType - " + manager.config.cacheType + ") - " + error, 5)
                )
                return
            }
            // compareAndSet lets only the first failure to reach this point run a(12) and notify
            // the ad view; later failures find m already true and do nothing more.
            val expired = (state.m as AtomicBoolean).compareAndSet(false, true)
            if (expired) {
                state.a(12)
            }
            if (expired) {
                // The controller is held weakly; if it has been collected, no expiry notification
                // is sent.
                val adView = (listener.targetRef as WeakReference<*>).get() as AdViewController?
                if (adView != null) {
                    val adViewState = adView.state
                    // The ad view's own m flag is flipped the same once-only way, so the view is
                    // told at most once even if several managers report.
                    val adViewExpired = (adViewState.m as AtomicBoolean).compareAndSet(false, true)
                    if (adViewExpired) {
                        adViewState.a(12)
                    }
                    if (adViewExpired) {
                        LogUtils.log(adView.logger, "notifyAdExpired", false)
                        // Hands the expiry notice to AdViewTask on the main thread, so it runs
                        // after this callback returns.
                        MainThread.post(AdViewTask(adView, 0))
                        return
                    }
                }
            }
        } else if (state.c(false)) {
            listener.onLoadFailed(manager, error)
            return
        }
    }

    /**
     * Checks released both before and after scaling, so a processor released while the bitmap was
     * being scaled still recycles the result instead of handing it out.
     */
    override fun onBitmapCaptured(bitmap: Bitmap) {
        val processor = target as SnapshotProcessor
        val pendingTasks: CopyOnWriteArrayList<Any?> = processor.pendingTasks
        val released: AtomicBoolean = processor.released
        if (released.get()) {
            Bitmaps.recycleSafely(bitmap)
            return
        }
        val factor = processor.downscaleFactor
        val scaled: Bitmap
        // Factors above 1 shrink both sides by the factor, e.g. 2.0 turns 1080x1920 into 540x960;
        // factors of 1 or less keep the original.
        if (factor > 1.0) {
            var result: Bitmap? = null
            try {
                result = Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmap.width / factor).toInt(),
                    (bitmap.height / factor).toInt(),
                    true
                )
            } catch (e: Throwable) {
            }
            // A failed scale is swallowed and the original bitmap is used instead.
            scaled = result ?: bitmap
        } else {
            scaled = bitmap
        }
        // The original is recycled only when a separate scaled copy exists, because otherwise it
        // is the bitmap about to be handed out.
        if (scaled != bitmap) {
            Bitmaps.recycleSafely(bitmap)
        }
        if (released.get()) {
            Bitmaps.recycleSafely(scaled)
        } else {
            // Each consumer gets its own task, but all tasks share the same scaled bitmap.
            val tasks = processor.consumers.map {
                SnapshotTask(it as SnapshotConsumer, scaled, SnapshotCallback(processor, 0))
            }
            // All tasks enter pendingTasks before any is submitted, so a rejection can only find
            // the list empty once no other task of this batch remains in it.
            pendingTasks.addAll(tasks)
            for (task in tasks) {
                if (!processor.executor.trySubmit(task)) {
                    pendingTasks.remove(task)
                    // Only a rejection that leaves the list empty while the processor is still
                    // live fires onComplete with processor.result.
                    if (!pendingTasks.isEmpty() || released.get()) {
                        continue
                    }
                    processor.onComplete.invoke(processor.result)
                }
            }
        }
    }

    /**
     * Mapping 1 builds a directional start state from the phase's spec, defaulting the direction
     * to Left when the spec has none; a missing spec yields type 0 and therefore the current view
     * state. Mapping 2 starts from the current state.
     */
    override fun startState(view: View, phase: TransitionPhase): ViewTransitionState? {
        when (TransitionMappings.transitionPhaseMapping[phase.ordinal]) {
            1 -> {
                val spec = (target as TransitionConfig).transitions.get(phase) as TransitionSpec?
                val type = spec?.type ?: 0
                val direction: SlideDirection? = if (spec != null) {
                    spec.direction ?: SlideDirection.Left
                } else {
                    null
                }
                return directionalState(view, type, direction)
            }

            2 -> return ViewTransitionState(view)

            else -> {
                // Any unmapped phase reports through BranchChecks.noMatch and returns null.
                BranchChecks.noMatch()
                return null
            }
        }
    }

    /**
     * Backoff is applied only when loader.f is empty; otherwise the retry is posted with zero
     * delay and the g callback is not told of the failure.
     */
    override fun onFailure(error: Any?) {
        val requestError = error as RequestError?
        val loader = (target as n2_2).b
        val empty = loader.f.isEmpty()
        var delay = 0L
        if (empty) {
            // Exponential backoff, starting at 2 seconds and capped at 128 seconds
            val current = loader.h
            if (current <= 0L) {
                loader.h = 2000L
            } else {
                // From zero the delay runs 2000, 4000, 8000, 16000, 32000, 64000, then 128000 on
                // the seventh failure, and stays at 128000 after that until onSuccess resets it.
                loader.h = current * 2L
                if (loader.h >= 128000L) {
                    loader.h = 128000L
                }
            }
            delay = loader.h
            CoreLogger.logDefault(m2_2(delay))
            val callback = loader.g
            if (callback != null) {
                callback.c(requestError)
            }
        }
        val retryTask = loader.d
        // The retry task is posted on the shared handler after the computed delay; onSuccess
        // removes it, so a success between failure and retry cancels the retry.
        HandlerHolder.handler.postDelayed(retryTask, delay)
        loader.c.eventFinish(TrackEventType.InitLoading, null, null, requestError)
    }

    /**
     * Kind 22 forwards the failure to AdRequest; every other kind clears the network auction
     * result, passes the failure to the pending callback's request when takeCallback returns one,
     * and then ends the request.
     */
    fun onRequestFailed(error: RequestError?) {
        when (kind) {
            22 -> {
                (target as AdRequest).processApiRequestFail(error)
                return
            }

            else -> {
                val component = target as SharedComponent
                val manager = component.networkAdUnitManager as NetworkAdUnitManager
                manager.notifyNetworkAuctionResult(null)
                manager.notifyNetworkClearAuction()
                val callback = component.takeCallback()
                if (callback != null) {
                    val pending = callback as io.bidmachine.h_2
                    pending.c.processApiRequestLoadedFail(pending.b, error)
                }
                component.finishRequest()
                return
            }
        }
    }

    /**
     * Treats the map as a multimap of scopes: a key holds a single scope until a second,
     * non-identical scope arrives, then a MutableScatterSet of both. Example: add(k, a) stores a;
     * add(k, b) replaces it with {a, b}; add(k, a) on a key holding only a leaves it unchanged.
     */
    fun add(key: Any?, scope: Any?) {
        val map = target as MutableScatterMap
        val index = map.findInsertIndex(key)
        // A negative index means the key is absent, and its bitwise inverse is the slot to fill,
        // e.g. -6 gives slot 5.
        val isNew = index < 0
        val existing = if (isNew) null else map.values[index]
        var value = scope
        if (existing != null) {
            if (existing is MutableScatterSet) {
                existing.add(scope)
                value = existing
            } else if (existing !== scope) {
                val set = MutableScatterSet()
                set.add(existing)
                set.add(scope)
                value = set
            } else {
                value = existing
            }
        }
        if (isNew) {
            val insertIndex = index.inv()
            map.keys[insertIndex] = key
            map.values[insertIndex] = value
            return
        }
        map.values[index] = value
    }

    /**
     * Mapping 1 ends fully opaque at zero translation; mapping 2 reuses directionalState with the
     * spec's direction reversed by opposite(), defaulting to Left before reversal.
     */
    override fun endState(view: View, phase: TransitionPhase): ViewTransitionState? {
        when (TransitionMappings.transitionPhaseMapping[phase.ordinal]) {
            1 -> return ViewTransitionState(1.0f, 0.0f, 0.0f)

            2 -> {
                val spec = (target as TransitionConfig).transitions.get(phase) as TransitionSpec?
                val type = spec?.type ?: 0
                val direction: SlideDirection? = if (spec != null) {
                    (spec.direction ?: SlideDirection.Left).opposite()
                } else {
                    null
                }
                return directionalState(view, type, direction)
            }

            else -> {
                BranchChecks.noMatch()
                return null
            }
        }
    }

    /**
     * Only marks; a false flag leaves the tracker untouched and does not unmark the index.
     */
    fun markIf(index: Int, mark: Boolean) {
        val tracker = target as IndexTracker
        if (mark) {
            tracker.mark(index)
            return
        }
    }

    /**
     * Returns a cached value only when reading is enabled, a strong or weak entry exists, and the
     * bitmap fits the request's config, sample flag and size; every other case returns null so the
     * caller decodes afresh.
     */
    fun getCacheValue(request: ImageRequest, key: MemoryCache.Key, size: Size, scale: Scale): CacheValue? {
        if (request.memoryCachePolicy.readEnabled) {
            val memoryCache = (target as RealImageLoader).memoryCacheLazy.value as RealMemoryCache?
            var cacheValue: CacheValue?
            if (memoryCache != null) {
                // The strong cache is tried first; the weak cache is searched only on a strong
                // miss.
                cacheValue = memoryCache.strongMemoryCache.get(key)
                if (cacheValue == null) {
                    val weakCache = memoryCache.weakMemoryCache
                    synchronized(weakCache) {
                        @Suppress("UNCHECKED_CAST")
                        val entries = (weakCache.d as LinkedHashMap<Any?, Any?>)[key] as ArrayList<*>?
                        cacheValue = null
                        if (entries != null) {
                            val count = entries.size
                            // Entries are scanned in list order and the first whose bitmap has not
                            // been collected wins; collected entries are skipped.
                            for (index in 0 until count) {
                                val entry = entries[index] as WeakCacheEntry
                                val bitmap = entry.bitmap.get() as Bitmap?
                                val candidate = if (bitmap != null) {
                                    CacheValue(bitmap, entry.extras)
                                } else {
                                    null
                                }
                                if (candidate != null) {
                                    cacheValue = candidate
                                    break
                                }
                            }
                            // The counter is compared before incrementing, so g() runs on each
                            // lookup that finds an entry list once its prior value is 10 or more.
                            if (weakCache.c++ >= 10) {
                                weakCache.g()
                            }
                        }
                    }
                }
            } else {
                cacheValue = null
            }
            val value = cacheValue
            if (value != null) {
                val bitmap = value.bitmap
                val config = bitmap.config
                val isValid = run check@{
                    // A null config counts as ARGB_8888, so only a real hardware bitmap is refused
                    // when the request disallows hardware.
                    if ((config ?: Bitmap.Config.ARGB_8888) == Bitmap.Config.HARDWARE && !request.allowHardware) {
                        return@check false
                    }
                    val isSampled = value.extras["coil#is_sampled"] as? Boolean ?: false
                    // For the original size only an unsampled bitmap is accepted, since a sampled
                    // one is smaller than its source.
                    if (size == Size.ORIGINAL) {
                        return@check !isSampled
                    }
                    val transformationSize = key.extras["coil#transformation_size"]
                    // When the key records a transformation size, the match is a plain string
                    // comparison against the requested size.
                    if (transformationSize != null) {
                        return@check transformationSize == size.toString()
                    }
                    val srcWidth = bitmap.width
                    val srcHeight = bitmap.height
                    val width = size.width
                    // An undefined dimension becomes Int.MAX_VALUE, which the exact branch treats
                    // as matching any source size.
                    val dstWidth: Int = if (width is PixelDimension) width.px else Int.MAX_VALUE
                    val height = size.height
                    val dstHeight: Int = if (height is PixelDimension) height.px else Int.MAX_VALUE
                    val multiplier = DecodeUtils.computeSizeMultiplier(
                        srcWidth,
                        srcHeight,
                        dstWidth,
                        dstHeight,
                        scale
                    )
                    val allowInexactSize = RequestUtils.allowInexactSize(request)
                    if (allowInexactSize) {
                        // The multiplier is capped at 1, so acceptance only compares against a
                        // downscaled size. Example: a 400x200 bitmap with multiplier 0.5 against a
                        // target width of 200 gives a difference of 0 and is accepted.
                        val downsampleMultiplier = min(multiplier, 1.0)
                        if (abs(dstWidth - srcWidth * downsampleMultiplier) <= 1.0 ||
                            abs(dstHeight - downsampleMultiplier * srcHeight) <= 1.0
                        ) {
                            return@check true
                        }
                    } else if ((dstWidth == Int.MIN_VALUE || dstWidth == Int.MAX_VALUE || abs(dstWidth - srcWidth) <= 1) &&
                        (dstHeight == Int.MIN_VALUE || dstHeight == Int.MAX_VALUE || abs(dstHeight - srcHeight) <= 1)
                    ) {
                        return@check true
                    }
                    (multiplier == 1.0 || allowInexactSize) && (!(multiplier > 1.0) || !isSampled)
                }
                if (isValid) {
                    return value
                }
            }
        }
        return null
    }

    /**
     * Returns null when no keyer produces a key, which callers take as not cacheable in memory.
     */
    fun newCacheKey(request: ImageRequest, data: Any, options: Options, eventListener: EventListener?): MemoryCache.Key? {
        val transformations = request.transformations as List<*>
        val keyers = (target as RealImageLoader).components.keyers as List<*>
        val count = keyers.size
        var index = 0
        var base: String?
        while (true) {
            if (index >= count) {
                base = null
                break
            }
            val (keyer, type) = keyers[index] as Pair<*, *>
            // isAssignableFrom lets a keyer registered for a supertype match subclasses; the first
            // keyer in list order returning a non-null key is used.
            if ((type as Class<*>).isAssignableFrom(data.javaClass)) {
                base = (keyer as Keyer).key(data, options)
                if (base != null) {
                    break
                }
            }
            index++
        }
        if (base == null) {
            return null
        }

        val parameterEntries = request.parameters.entryMap as Map<*, *>
        val memoryCacheKeys: Map<String, String>
        if (parameterEntries.isEmpty()) {
            memoryCacheKeys = emptyMap()
        } else {
            memoryCacheKeys = LinkedHashMap()
            val iterator = parameterEntries.entries.iterator()
            if (iterator.hasNext()) {
                iterator.next()
                RuntimeChecks.fail()
                return null
            }
        }
        // With no transformations and no parameters the key carries an empty extras map.
        if (transformations.isEmpty() && memoryCacheKeys.isEmpty()) {
            return MemoryCache.Key(base, emptyMap())
        }
        val extras = memoryCacheKeys.toMutableMap()
        if (transformations.isNotEmpty()) {
            if (transformations.size > 0) {
                RuntimeChecks.fail()
                return null
            }
            extras["coil#transformation_size"] = options.size.toString()
        }
        return MemoryCache.Key(base, extras)
    }

    /**
     * Logs first, then posts the error to the dispatcher's handler; without a handler only the log
     * entry remains.
     */
    fun onAudioSinkError(exception: Exception) {
        PlayerLog.error("MediaCodecAudioRenderer", "Audio sink error", exception)
        val dispatcher = (target as AudioRenderer).eventDispatcher
        val handler = dispatcher.handler as Handler?
        if (handler != null) {
            handler.post(AudioEventTask(dispatcher, exception, 8))
        }
    }

    /**
     * Kind 22 passes the response straight to AdRequest. Other kinds tag the response Idle or
     * Busy, try to store it in the shared response cache, then either release it or deliver it to
     * the pending callback.
     */
    fun cacheResponse(response: AdResponse) {
        when (kind) {
            22 -> {
                (target as AdRequest).processApiRequestSuccess(response)
                return
            }

            else -> {
                val component = target as SharedComponent
                // The component counts as inactive when destroyed, cancelled, or its listener has
                // been collected; an inactive response is cached as Idle and then released instead
                // of delivered.
                val isInactive = (component.destroyedFlag as AtomicBoolean).get() ||
                        (component.cancelledFlag as AtomicBoolean).get() ||
                        (component.listenerRef as WeakReference<*>).get() == null
                response.status = if (isInactive) v1_2.Idle else v1_2.Busy
                val cache = u1_2.a()
                run caching@{
                    if (response.canCache()) {
                        CoreLogger.log("AdResponseManager", io.bidmachine.c_2(17, response))
                        // All reads and changes of the cached list happen under the lock on
                        // cache.a, so counts and eviction choices stay consistent with the list.
                        synchronized(cache.a) {
                            val parameters = response.adRequestParameters
                            var busyResponse: AdResponse? = null
                            var busyCount = 0
                            var matchedCount = 0
                            var idleResponse: AdResponse? = null

                            @Suppress("UNCHECKED_CAST")
                            for (cached in cache.b as ArrayList<AdResponse>) {
                                if (!parameters.isParametersMatched(cached.adRequestParameters)) {
                                    continue
                                }
                                matchedCount++
                                if (cached.status == v1_2.Idle) {
                                    // Keep the cheapest idle response
                                    if (idleResponse != null && !(idleResponse.price > cached.price)) {
                                        continue
                                    }
                                    idleResponse = cached
                                    continue
                                }
                                if (cached.status == v1_2.Busy) {
                                    busyCount++
                                    if (busyResponse == null) {
                                        // Only the first busy match is remembered as the busy
                                        // candidate.
                                        busyResponse = cached
                                    }
                                }
                            }

                            val evictCandidate: AdResponse?
                            if (response.status == v1_2.Busy && busyResponse != null) {
                                val control = u1_2.d.get(parameters.adsType.getName()) as AdCachePlacementControl?
                                val maxRetainCount = control?.maxRetainCount ?: 0
                                // A missing control or a maxRetainCount of 0 or less gives a limit
                                // of 2. Example: a new busy response arriving with two busy
                                // matches already cached demotes the first to Idle and makes it
                                // the eviction candidate, unless an idle match is no more
                                // expensive.
                                if (busyCount >= (if (maxRetainCount <= 0) 2 else maxRetainCount)) {
                                    busyResponse.status = v1_2.Idle
                                    evictCandidate =
                                        if (idleResponse != null && !(idleResponse.price > busyResponse.price)) {
                                            idleResponse
                                        } else {
                                            busyResponse
                                        }
                                } else {
                                    evictCandidate = idleResponse
                                }
                            } else {
                                evictCandidate = idleResponse
                            }

                            val control = u1_2.d.get(parameters.adsType.getName()) as AdCachePlacementControl?
                            val maxCacheSize = control?.maxCacheSize ?: 0
                            // A missing control or a maxCacheSize of 0 or less gives a limit of 8
                            // matching responses.
                            if (matchedCount >= (if (maxCacheSize <= 0) 8 else maxCacheSize) && evictCandidate != null) {
                                // A new response cheaper than the candidate is not cached, but it
                                // is still delivered below. Example: candidate at 1.5 and new at
                                // 2.0 expires and removes the candidate, then stores the new one.
                                if (!(response.price >= evictCandidate.price)) {
                                    return@caching
                                }
                                evictCandidate.notifyExpired(true)
                                cache.b.remove(evictCandidate)
                            }
                            cache.b.add(response)
                        }
                    }
                }
                // Inactive components release the response and skip finishRequest.
                if (isInactive) {
                    response.release()
                } else {
                    ((target as SharedComponent).networkAdUnitManager as NetworkAdUnitManager)
                        .notifyNetworkAuctionResult(response.winnerNetworkAdUnit)
                    val owner = target as SharedComponent
                    val callback = owner.takeCallback()
                    if (callback != null) {
                        val pending = callback as io.bidmachine.h_2
                        val request = pending.c
                        request.setAuctionUrl(pending.a)
                        request.processApiRequestSuccess(response)
                    } else {
                        // With no pending callback the response is marked Idle, which stops it
                        // counting as busy and makes it eligible as an idle eviction candidate in
                        // later cache scans.
                        response.status = v1_2.Idle
                    }
                    owner.finishRequest()
                }
                return
            }
        }
    }

    @Throws(JSONException::class)
    fun parseSettingsJson(json: JSONObject): Settings {
        // getInt throws JSONException when settings_version is absent or not numeric.
        val version = json.getInt("settings_version")
        val transform: SettingsJsonTransform
        // Only version 3 gets its own transform; any other version is logged and parsed with a
        // default transform.
        if (version != 3) {
            Log.e(
                "FirebaseCrashlytics",
                "Could not determine SettingsJsonTransform for settings version " + version +
                        ". Using default settings values.",
                null
            )
            transform =
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.e_2(
                    16,
                    false
                )
        } else {
            transform = com.moloco.sdk.internal.services.usertracker.a_2(17)
        }
        // The target must be a CurrentTimeProvider, which is passed to the transform along with
        // the JSON.
        return transform.buildFromJson(target as CurrentTimeProvider, json)
    }

    /**
     * Pairs each pointer in the event with what was stored for its id on the previous call,
     * producing one change per pointer. Example: pointer 3 down at uptime 100, then seen at 116,
     * yields a change with previous time 100 and previous down true.
     */
    fun produce(event: PointerInputEvent, positionCalculator: PositionCalculator): InternalPointerEvent {
        val previousPointerData = target as LongSparseArray
        val changes = LongSparseArray((event.pointers as List<*>).size)
        val pointers = event.pointers as List<*>
        val count = pointers.size
        for (index in 0 until count) {
            val pointer = pointers[index] as PointerInputEventData
            val id = pointer.id
            val previous = previousPointerData.get(id) as PointerInputData?
            val previousTime: Long
            val previousPosition: Long
            val previousDown: Boolean
            // A pointer seen for the first time reports its current time and position as previous
            // values and previous down as false.
            if (previous == null) {
                previousTime = pointer.uptime
                previousPosition = pointer.position
                previousDown = false
            } else {
                previousTime = previous.uptime
                previousDown = previous.down
                // Stored positions are in screen space, so the previous position is mapped to
                // local space by the calculator before use.
                previousPosition = positionCalculator.screenToLocal(previous.positionOnScreen)
            }
            val changeId = pointer.id
            changes.put(
                changeId,
                PointerInputChange(
                    changeId,
                    pointer.uptime,
                    pointer.position,
                    pointer.down,
                    pointer.pressure,
                    previousTime,
                    previousPosition,
                    previousDown,
                    pointer.type,
                    pointer.historical,
                    pointer.scrollDelta,
                    pointer.originalEventPosition
                )
            )
            val down = pointer.down
            // Only pointers that are down are remembered; a lifted pointer's entry is dropped, so
            // its next appearance starts fresh.
            if (down) {
                previousPointerData.put(id, PointerInputData(pointer.uptime, pointer.positionOnScreen, down))
            } else {
                // Mark the slot as deleted; the array is compacted lazily
                val slot = ContainerHelpers.binarySearch(previousPointerData.keys, previousPointerData.size, id)
                if (slot >= 0) {
                    val values = previousPointerData.values
                    val stored = values[slot]
                    val deleted = LongSparseArrayKt.DELETED
                    if (stored !== deleted) {
                        values[slot] = deleted
                        previousPointerData.garbage = true
                    }
                }
            }
        }
        return InternalPointerEvent(changes, event)
    }

    /**
     * Stores the loaded ad keyed by the ad unit's id; a later load for the same id replaces the
     * earlier entry.
     */
    override fun onAdLoaded() {
        val loadRequest = target as AdLoadRequest
        @Suppress("UNCHECKED_CAST")
        ((loadRequest.cache as AdCache).loadedAds as ConcurrentHashMap<Any?, Any?>)
            .put((loadRequest.adUnit as AdUnit).id, loadRequest.ad as LoadedAd)
    }

    /**
     * Clears both flags before notifying, so callbacks see the adapter as neither initialized nor
     * initializing. Every registered callback is told once and the set is then emptied.
     */
    override fun onFail(message: String?) {
        val adapter = target as NetworkAdapter
        adapter.isInitialized.set(false)
        adapter.isInitializing.set(false)
        val iterator = adapter.initializeCallbackSet.iterator()
        while (iterator.hasNext()) {
            val callback = iterator.next() as InternalNetworkInitializationCallback
            callback.onFail(adapter, message)
        }
        adapter.initializeCallbackSet.clear()
    }

    /**
     * Resets the backoff delay to zero so the next failure starts at 2000 ms again, and removes
     * any retry still queued on the shared handler.
     */
    override fun onSuccess(result: Any?) {
        val response = result as InitResponse?
        val loader = (target as n2_2).b
        loader.h = 0L
        val retryTask = loader.d
        HandlerHolder.handler.removeCallbacks(retryTask)
        val callback = loader.g
        if (callback != null) {
            callback.onSuccess(response)
        }
        loader.c.eventFinish(TrackEventType.InitLoading, null, null, null)
        val store = loader.i
        // Clears the startup directory under filesDir after reporting success; runCatching
        // swallows any failure, so cleanup never affects the callback result.
        runCatching {
            val file = File(store.context.filesDir, "bm/quality/startup")
            file.mkdirs()
            FileSupport.clearDirectory(file)
        }
    }

    /**
     * Hands the reader's buffer array back to the shared pool, under the pool's lock, only when
     * adding it keeps the total below PoolLimits.maxTotalSize; otherwise the array is dropped.
     */
    fun releaseBuffers() {
        val reader = target as StreamReader
        val pool = ByteArrayPool.shared
        val array = reader.buffer.array()
        synchronized(pool) {
            val total = pool.totalSize
            if (array.size + total < PoolLimits.maxTotalSize) {
                pool.totalSize = total + array.size / 2
                pool.arrays.addLast(array)
            }
        }
    }

    /**
     * Returns true only when the scope was found and removed. A set entry loses the matching
     * element and its key once the set is empty; a single entry is removed only when it equals the
     * scope. This comparison uses equality, while add uses identity.
     */
    fun remove(key: Any?, scope: Any?): Boolean {
        val map = target as MutableScatterMap
        val value = map.get(key) ?: return false
        if (value is MutableScatterSet) {
            // Open-addressing probe for the scope inside the set
            val hash = (scope?.hashCode() ?: 0) * -862048943
            val spread = hash xor (hash shl 16)
            val h2 = spread and 0x7f
            val capacity = value.capacity
            // Probing visits groups of eight slots, and the start is masked by capacity.
            var probeOffset = (spread ushr 7) and capacity
            var probeIndex = 0
            while (true) {
                val metadata = value.metadata
                val slot = probeOffset shr 3
                val bitOffset = (probeOffset and 7) shl 3
                val low = metadata[slot] ushr bitOffset
                val group = (((-bitOffset.toLong()) shr 63) and (metadata[slot + 1] shl (64 - bitOffset))) or low
                val eq = (h2 * 72340172838076673L) xor group
                var matches = (eq.inv() and (eq - 72340172838076673L)) and -0x7f7f7f7f7f7f7f80L
                while (true) {
                    val index: Int
                    if (matches != 0L) {
                        // Candidate slots in a group are tried lowest first; each mismatch clears
                        // the lowest match bit and tries the next.
                        index = ((matches.countTrailingZeroBits() shr 3) + probeOffset) and capacity
                        if (value.elements[index] != scope) {
                            matches = matches and (matches - 1L)
                            continue
                        }
                    } else {
                        // With no candidate left, this test either moves to the next group,
                        // advancing by 8, then 16, then 24 slots, or ends the search with index
                        // -1, meaning the scope is absent.
                        if ((group and (group.inv() shl 6) and -0x7f7f7f7f7f7f7f80L) == 0L) {
                            probeIndex += 8
                            probeOffset = (probeOffset + probeIndex) and capacity
                            break
                        }
                        index = -1
                    }
                    val removed = index >= 0
                    if (removed) {
                        value.removeElementAt(index)
                    }
                    if (removed && value.isEmpty()) {
                        map.remove(key)
                    }
                    return removed
                }
            }
        }
        if (value == scope) {
            map.remove(key)
            return true
        }
        return false
    }

    /**
     * Removes the scope from every entry by identity: sets drop each element identical to it and
     * are removed once empty, and single values identical to it are removed. Example: {k1: a, k2:
     * {a, b}, k3: {a}} after removing a becomes {k2: {b}}.
     */
    fun removeScope(scope: Any?) {
        val map = target as MutableScatterMap
        val metadata = map.metadata
        val lastIndex = metadata.size - 2
        if (lastIndex >= 0) {
            var i = 0
            while (true) {
                var slot = metadata[i]
                // Each 64-bit metadata word describes eight slots; a word that fails this test is
                // skipped whole.
                if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                    // Below lastIndex the shifted sign bit is 0, so all 8 slots are read; at
                    // lastIndex, (0).inv() is -1, its top bit gives 1, and only 7 slots are read.
                    val count = 8 - ((i - lastIndex).inv() ushr 31)
                    for (j in 0 until count) {
                        // Only slot bytes below 128 are read as entries; the byte is shifted out
                        // after each slot.
                        if ((slot and 0xffL) < 128L) {
                            val index = (i shl 3) + j
                            val value = map.values[index]
                            val remove: Boolean
                            if (value is MutableScatterSet) {
                                val elements = value.elements
                                val setMetadata = value.metadata
                                val setLastIndex = setMetadata.size - 2
                                if (setLastIndex >= 0) {
                                    var s = 0
                                    while (true) {
                                        var setSlot = setMetadata[s]
                                        if (((setSlot.inv() shl 7) and setSlot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                            val setCount = 8 - ((s - setLastIndex).inv() ushr 31)
                                            for (k in 0 until setCount) {
                                                if ((setSlot and 0xffL) < 128L) {
                                                    val elementIndex = (s shl 3) + k
                                                    if (elements[elementIndex] === scope) {
                                                        value.removeElementAt(elementIndex)
                                                    }
                                                }
                                                setSlot = setSlot shr 8
                                            }
                                            if (setCount != 8) {
                                                break
                                            }
                                        }
                                        if (s == setLastIndex) {
                                            break
                                        }
                                        s++
                                    }
                                }
                                remove = value.isEmpty()
                            } else {
                                remove = value === scope
                            }
                            if (remove) {
                                map.removeValueAt(index)
                            }
                        }
                        slot = slot shr 8
                    }
                    // A word with fewer than eight slots read is the last one, so the walk ends
                    // there.
                    if (count != 8) {
                        return
                    }
                }
                if (i == lastIndex) {
                    return
                }
                i++
            }
        }
    }

    /**
     * Sets the adapter initialized before notifying, so each callback sees the finished state; the
     * callback set is then emptied.
     */
    override fun onSuccess() {
        val adapter = target as NetworkAdapter
        adapter.isInitialized.set(true)
        adapter.isInitializing.set(false)
        val iterator = adapter.initializeCallbackSet.iterator()
        while (iterator.hasNext()) {
            val callback = iterator.next() as InternalNetworkInitializationCallback
            callback.onSuccess(adapter)
        }
        adapter.initializeCallbackSet.clear()
    }

    /**
     * Kind 1 instances serve startState and endState with this config's per-phase specs.
     */
    constructor(config: TransitionConfig) {
        kind = 1
        target = config
    }

    /**
     * The image loader becomes the target for getCacheValue and newCacheKey.
     */
    constructor(imageLoader: RealImageLoader?, dispatcher: EventDispatcher?) {
        kind = 16
        target = imageLoader
    }

    /**
     * Wraps the stream in a UTF-8 reader whose buffer releaseBuffers later returns to the shared
     * pool.
     */
    constructor(stream: InputStream) {
        kind = 12
        target = StreamReader(stream, Charsets.UTF_8)
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Returns early while any phase still reports state.b() false, so only the call that finds
     * every phase loaded completes loading. Example: with three phases, the first two calls return
     * early and the third completes.
     */
    override fun onAdPhaseLoaded(controller: AdPhaseController) {
        val manager = target as AdPhaseManager
        LogUtils.log(manager.logger, "onAdPhaseLoaded (%s)", false, *arrayOf(controller))
        for (phase in manager.phases as ConcurrentLinkedQueue<*>) {
            if (!(phase as AdPhaseController).state.b()) {
                return
            }
        }
        manager.completeLoading()
        // The listener hears onLoaded only when state.c(true) succeeds after loading completes.
        if (manager.state.c(true)) {
            manager.listener.onLoaded(manager)
            return
        }
    }

    /**
     * A failed capture ends the round at once by passing processor.result to onComplete, unless
     * the processor is already released.
     */
    override fun onCaptureFailed() {
        val processor = target as SnapshotProcessor
        if (processor.released.get()) {
            return
        }
        processor.onComplete.invoke(processor.result)
    }
}
