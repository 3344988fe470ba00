/*
 * Holds four untyped slots whose contents depend on which constructor built the instance. Each
 * method casts the slots back to the types its matching constructor stored, so a call on an
 * instance built another way fails with ClassCastException. The MRAID and ad callbacks forward to
 * an AdView, EventBus, SharedComponent and Controller, or resume a continuation through mapper
 * functions. Other paths store and read SystemIdInfo rows, draw a weighted random pick among items
 * with no live exclusion, and scan pixels for the first edge that differs from a reference color.
 */
@file:Suppress("UNCHECKED_CAST")

package app.core2

import a4.EventBus
import app.events.SharedComponent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.SystemClock
import android.support.v4.media.session.e_2
import android.webkit.WebView
import androidx.work.impl.WorkDatabase_Impl
import b8.SizeEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.n0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.z_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.q_2
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.k_2
import dh.ArrayFrozenList
import dh.FrozenList
import dh.IterableUtils
import dp.ScanJob
import ef.TrackGroup
import sortkeys.SortComparator
import fq.AdEvent
import fq.AdListener
import fq.AdTask
import hl.SizeInfo
import hm.WeightedItem
import java.util.Objects
import java.util.Random
import ads.container.MraidEventListener
import ads.container.MraidWebView
import ads.container.OrientationProperties
import ads.container.ResizeProperties
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlin.math.sqrt
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import kp.SettingsExtras
import kp.SettingsKind
import kp.SettingsStore
import kp.SizeClass
import pm.TrackSet
import app.dispatch4.TaskDispatcher
import app.dispatch4.TaskHandler
import qp.Controller
import ads.render.AdRequest
import ads.render.ContextHolder
import app.state2.StateProvider
import app.state2.StateStore
import app.animation.AnimationDispatchers
import ss.RangeUtils
import app.audio.AnimationConfig
import zalmetix.AdView
import x7.SqlStatement
import yp.ColorMath
import z5.TrackGroupArray

class WebAdController : AdListener, MraidEventListener, com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.m_2 {

    @JvmField
    val holder: Any?

    @JvmField
    var scope: Any? = null

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    /**
     * Each provider and the store get the application context, and requireNonNull throws at once
     * if that context is null.
     */
    constructor(context: Context, app: TaskDispatcher) {
        this.primary = StateProvider(Objects.requireNonNull(context.applicationContext), app, 0)
        this.secondary = StateProvider(Objects.requireNonNull(context.applicationContext), app, 1)
        this.holder = StateStore(context.applicationContext, app)
        this.scope = StateProvider(Objects.requireNonNull(context.applicationContext), app, 2)
    }

    /**
     * Slots do not follow parameter order: the style goes to scope, the host scope to secondary
     * and the dispatchers to holder.
     */
    constructor(config: AnimationConfig?, style: SizeEvent?, host: CoroutineScope, dispatchers: AnimationDispatchers) {
        this.scope = style
        this.primary = config
        this.secondary = host
        this.holder = dispatchers
    }

    constructor(bounds: Any?, layout: Any?, edges: Any?, flags: Any?) {
        this.primary = bounds
        this.secondary = layout
        this.holder = edges
        this.scope = flags
    }

    /**
     * findBoundaryPixel reads secondary as a SettingsStore, and captureBitmap runs on scope as a
     * CoroutineContext, which already includes the shared dispatcher element.
     */
    constructor(context: CoroutineContext, sizeClass: SizeClass, store: SettingsStore?, extras: SettingsExtras) {
        this.primary = sizeClass
        this.secondary = store
        this.holder = extras
        this.scope = context + AnimationDispatchers.shared.contextElement()
    }

    constructor(first: List<*>?, second: List<*>?, transport: k_2?) {
        this.primary = first
        this.secondary = second
        this.holder = transport
        this.scope = LinkedHashSet<Any?>()
    }

    /**
     * The MRAID callbacks use this layout: primary is the AdView, secondary the EventBus, holder
     * the SharedComponent and scope an optional Controller.
     */
    constructor(view: AdView?, bus: EventBus, component: SharedComponent?, controller: Controller?) {
        this.primary = view
        this.secondary = bus
        this.holder = component
        this.scope = controller
    }

    /**
     * primary is the database used for transactions and queries, and secondary receives the rows
     * that insertSystemIdInfo stores.
     */
    constructor(database: WorkDatabase_Impl) {
        this.primary = database
        this.secondary = com.moloco.sdk.acm.db.e_2(database, 4)
        this.holder = com.moloco.sdk.acm.db.f_2(database, 2)
        this.scope = com.moloco.sdk.acm.db.f_2(database, 3)
    }

    /**
     * Sets up pickWeighted: holder caches winners and scope supplies randomness. primary and
     * secondary map item ids and item keys to elapsedRealtime deadlines.
     */
    constructor() {
        val random = Random()
        this.holder = HashMap<Any?, Any?>()
        this.scope = random
        this.primary = HashMap<Any?, Long>()
        this.secondary = HashMap<Any?, Long>()
    }

    /**
     * scope is left null here, so both mappers get a null task unless scope is assigned later.
     */
    constructor(
        continuation: CancellableContinuation<*>?,
        successMapper: (AdTask?, Any?) -> Any?,
        failureMapper: (AdTask?, AdEvent) -> Any?,
    ) {
        this.primary = continuation
        this.secondary = successMapper
        this.holder = failureMapper
    }

    constructor(items: ArrayFrozenList?, source: ItemSource?, mapper: ItemMapper?, handler: TaskHandler?) {
        // A null list becomes ArrayFrozenList.EMPTY, so primary is never null for this
        // constructor.
        this.primary = if (items != null) FrozenList.copyOf(items) else ArrayFrozenList.EMPTY
        this.secondary = source
        this.holder = mapper
        this.scope = handler
    }

    /**
     * holder and scope start as all-false arrays with one entry per track. supported is stored
     * with no length check.
     */
    constructor(group: TrackGroup, supported: BooleanArray?) {
        this.primary = group
        this.secondary = supported
        val length = group.length
        this.holder = BooleanArray(length)
        this.scope = BooleanArray(length)
    }

    constructor(groups: TrackGroupArray, supported: BooleanArray?) {
        this.primary = groups
        this.secondary = supported
        val length = groups.length
        this.holder = BooleanArray(length)
        this.scope = BooleanArray(length)
    }

    constructor(tracks: TrackSet, supported: BooleanArray?) {
        this.primary = tracks
        this.secondary = supported
        val length = tracks.length
        this.holder = BooleanArray(length)
        this.scope = BooleanArray(length)
    }

    /**
     * Walks zone inward from the side chosen by slot and returns the first column or row that
     * holds a pixel whose RGB distance from the reference exceeds the threshold, or null if none
     * does. grid stores pixels row by row, zone.width() per row, and fixed narrows the inner range
     * only for slots 0 and 2.
     */
    fun findBoundaryPixel(
        slot: SettingsKind, zone: Rect, grid: IntArray, isStart: Boolean, fixed: IntRange?
    ): Int? {
        // Ordinal 0 walks left to right, 1 top to bottom, 2 right to left and 3 bottom to top. The
        // reversed ranges start at right-1 or bottom-1 and include left or top.
        val (outerRange, innerRange) = when (slot.ordinal) {
            0 -> Pair<IntProgression, IntProgression>(
                RangeUtils.between(zone.left, zone.right),
                fixed ?: RangeUtils.between(zone.top, zone.bottom)
            )
            1 -> Pair<IntProgression, IntProgression>(
                RangeUtils.between(zone.top, zone.bottom),
                RangeUtils.between(zone.left, zone.right)
            )
            2 -> Pair<IntProgression, IntProgression>(
                IntProgression.fromClosedRange(zone.right - 1, zone.left, -1),
                fixed ?: RangeUtils.between(zone.top, zone.bottom)
            )
            3 -> Pair<IntProgression, IntProgression>(
                IntProgression.fromClosedRange(zone.bottom - 1, zone.top, -1),
                RangeUtils.between(zone.left, zone.right)
            )
            else -> throw NoWhenBranchMatchedException()
        }
        val width = zone.width()

        for (outer in outerRange) {
            for (inner in innerRange) {
                // The side's orientation decides whether the outer loop walks columns or rows
                val (col, row) = if (slot.orientation == 1) outer to inner else inner to outer

                // Example: with left 10, top 20 and width 100, column 15 of row 22 is read from
                // grid[5 + 200], which is grid[205].
                val rowOffset = (row - zone.top) * width
                val pixel = grid[col - zone.left + rowOffset]
                val seed = (secondary as SettingsStore).values
                val reference = seed.reference
                val dr = (ColorMath.red(pixel) - ColorMath.red(reference)).toFloat()
                val dg = (ColorMath.green(pixel) - ColorMath.green(reference)).toFloat()
                val db = (ColorMath.blue(pixel) - ColorMath.blue(reference)).toFloat()
                // Example: channel differences of 10, 0 and 0 give a distance of 10, and because
                // the test is strict, a threshold of exactly 10 does not trigger.
                val dist = sqrt(db * db + (dg * dg + dr * dr))
                if (dist > seed.threshold) {
                    return outer
                }
            }
        }
        return null
    }

    override fun onPageLoaded(webView: MraidWebView) {}
    override fun onPageClosed(webView: MraidWebView) {
        (holder as SharedComponent).launchTask(ContextHolder.OnExpand)
    }
    override fun onViewableChanged(webView: MraidWebView, isOverlayVisible: Boolean) {
        (holder as SharedComponent).launchTask(ContextHolder.OnUseCustomClose, isOverlayVisible)
    }
    /**
     * A controller, when present, gets the inner WebView before the bus reports the view as
     * loaded. A null controller is skipped.
     */
    override fun onPageFinished(webView: MraidWebView, html: String, webView2: WebView, isExpand: Boolean) {
        (scope as Controller?)?.onWebViewReady(webView2)
        (secondary as EventBus).notifyLoaded(primary as AdView)
    }
    override fun onMraidCommand(webView: MraidWebView, query: String) {
        (holder as SharedComponent).launchTask(ContextHolder.OnNavigate, query)
    }
    /**
     * A continuation resumes only once, and the isActive check turns a callback after completion
     * or cancellation into a no-op.
     */
    override fun onEvent(webView: AdEvent) {
        val continuation = primary as CancellableContinuation<Any?>
        if (!continuation.isActive) return
        // Failures pass through the mapper in holder and successes through the one in secondary,
        // and whichever arrives first resumes the caller.
        continuation.resume((holder as (AdTask?, AdEvent) -> Any?).invoke(scope as AdTask?, webView))
    }
    override fun onSuccess(result: Any?) {
        val continuation = primary as CancellableContinuation<Any?>
        if (!continuation.isActive) return
        continuation.resume((secondary as (AdTask?, Any?) -> Any?).invoke(scope as AdTask?, result))
    }
    override fun onOpenUrl(
        html: MraidWebView,
        errorMessage: String
    ) = onMraidCommand(html, errorMessage)

    override fun onLoadUrl(
        html: MraidWebView,
        errorMessage: ResizeProperties,
        host: OrientationProperties,
        darkMode: Boolean
    ) = true

    override fun onRenderStarted(webView: MraidWebView) {}
    /**
     * Expansion goes straight to the AdView, while a placement change goes through the bus as a
     * failure for the same view.
     */
    override fun onExpanded(webView: MraidWebView, conscryptMode: SizeInfo) {
        (primary as AdView).notifyEvent(SizeEvent(conscryptMode.code, 5))
    }
    override fun onPlacementChanged(webView: MraidWebView, conscryptMode: SizeInfo) {
        (secondary as EventBus).notifyFailed(primary as AdView, SizeEvent(conscryptMode.code, 5))
    }
    override fun onResizeRequest(webView: MraidWebView, tls: OrientationProperties) {}
    override fun onScript(webView: MraidWebView, html: String) = onMraidCommand(webView, html)
    override fun onAdRequest(webView: MraidWebView, dpiIndex: AdRequest) {}
    override fun onBackPressed(webView: MraidWebView) = true
    override fun onToast(webView: MraidWebView, context: String) {}
    override fun onDestroyed(webView: MraidWebView) {
        (holder as SharedComponent).launchTask(ContextHolder.OnClose)
    }
    /**
     * The optional listener sees the event first, then the sink always dispatches it with the
     * view.
     */
    override fun onResized(webView: MraidWebView, conscryptMode: SizeInfo) {
        val target = primary as AdView
        val event = SizeEvent(conscryptMode.code, 5)
        target.eventListener?.handleEvent(event)
        target.eventSink.dispatch(target, event)
    }
    /**
     * Here the slots hold Ref wrappers and primary holds a nullable int. Each reference is
     * destroyed and then cleared, so a repeat call finds nulls. The coroutine scope is cancelled
     * last.
     */
    override fun destroy() {
        val job = scope as Ref.ObjectRef<CoroutineScope?>
        val renderer = holder as Ref.ObjectRef<n0_2?>
        val mraid = secondary as Ref.ObjectRef<q_2?>

        (primary as Int?)?.let { z_2.a.remove(it) }
        mraid.element?.destroy()
        mraid.element = null
        renderer.element?.destroy()
        renderer.element = null
        job.element?.cancel(null)
        job.element = null
    }
    fun insertSystemIdInfo(systemIdInfo: SystemIdInfo) {
        val db = primary as WorkDatabase_Impl
        db.assertNotSuspendingTransaction()
        // If the insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the
        // insert back; otherwise it commits.
        db.beginTransaction()
        try {
            (secondary as com.moloco.sdk.acm.db.e_2).e(systemIdInfo)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    // Among the available items sharing the best key, picks one at random by weight and remembers the pick
    fun pickWeighted(candidates: List<WeightedItem>): WeightedItem? {
        // Winners are keyed by the tied group's list of (id, weight) pairs, so a repeated group
        // gets its stored pick. Any change in membership, order or weight leads to a new draw.
        val picks = holder as HashMap<List<android.util.Pair<Any?, Int>>, WeightedItem>
        val alive = filterAvailable(candidates)

        // An empty available list gives null, and a single item is returned without sorting,
        // caching or drawing.
        if (alive.size < 2) return IterableUtils.getFirst(alive, null) as WeightedItem?

        alive.sortWith(SortComparator(3))

        val tiedIds = ArrayList<android.util.Pair<Any?, Int>>()
        val topKey = alive[0].key

        for (item in alive) {
            if (topKey != item.key) {
                // A unique top key returns that item and skips the cache and the draw. If every
                // item shares the key, the loop ends without a break.
                if (tiedIds.size == 1) return alive[0]
                break
            }
            tiedIds.add(android.util.Pair(item.id, item.weight))
        }

        val cached = picks[tiedIds]
        if (cached != null) return cached

        val tieGroup = alive.subList(0, tiedIds.size)

        var runningTotal = 0
        for (item in tieGroup) runningTotal += item.weight

        // nextInt needs a positive bound, so if the tied weights sum to zero or less it throws
        // IllegalArgumentException.
        val threshold = (scope as Random).nextInt(runningTotal)

        var cumulative = 0
        var winner: WeightedItem? = null
        // Example: weights 2, 3 and 5 total 10. Thresholds 0 to 1 pick the first item, 2 to 4 the
        // second and 5 to 9 the third, so the odds follow the weights.
        for (item in tieGroup) {
            winner = item
            cumulative += item.weight
            if (threshold < cumulative) break
        }

        picks[tiedIds] = winner!!
        return winner
    }

    /**
     * First drops expired exclusions from both maps, then keeps, in order, the candidates whose id
     * and key both have no exclusion.
     */
    fun filterAvailable(candidates: List<WeightedItem>): ArrayList<WeightedItem> {
        val now = SystemClock.elapsedRealtime()
        val excludedIds = primary as HashMap<Any?, Long>
        evictExpired(now, excludedIds)
        val excludedKeys = secondary as HashMap<Any?, Long>
        evictExpired(now, excludedKeys)

        val result = ArrayList<WeightedItem>()
        for (item in candidates) {
            if (excludedIds.containsKey(item.id)) continue
            if (excludedKeys.containsKey(item.key)) continue
            result.add(item)
        }
        return result
    }

    fun getSystemIdInfo(generationalId: WorkGenerationalId): SystemIdInfo? {
        val id = generationalId.workSpecId
        val generation = generationalId.generation
        val db = primary as WorkDatabase_Impl
        val query = SqlStatement.acquire(2, "SELECT * FROM SystemIdInfo WHERE work_spec_id=? AND generation=?")
        if (id == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, id)
        }
        query.bindLong(2, generation.toLong())
        db.assertNotSuspendingTransaction()
        val cursor = db.query(query)
        try {
            val idColumn = e_2.C(cursor, "work_spec_id")
            val genColumn = e_2.C(cursor, "generation")
            val slotColumn = e_2.C(cursor, "system_id")
            var result: SystemIdInfo? = null
            // Only the first matching row is read, and no row gives null.
            if (cursor.moveToFirst()) {
                result = SystemIdInfo(
                    if (cursor.isNull(idColumn)) null else cursor.getString(idColumn),
                    cursor.getInt(genColumn),
                    cursor.getInt(slotColumn),
                )
            }
            return result
        } finally {
            // The cursor and the statement are released even if reading a row throws.
            cursor.close(); query.release()
        }
    }

    companion object {
        @JvmStatic
        suspend fun captureBitmap(controller: WebAdController, image: Bitmap): Any? {
            val bounds = Rect(0, 0, image.width, image.height)
            // ScanJob is a suspend block that runs with the coroutine scope as its receiver
            return withContext(
                controller.scope as CoroutineContext,
                ScanJob(controller, image, bounds, null) as suspend CoroutineScope.() -> Any?,
            )
        }

        @JvmStatic
        fun evictExpired(nowMs: Long, store: HashMap<Any?, Long>) {
            val staleKeys = ArrayList<Any?>()
            for ((key, expiry) in store) {
                if (expiry <= nowMs) staleKeys.add(key)
            }
            for (key in staleKeys) store.remove(key)
        }
    }
}
