/*
 * Holds ten untyped fields that each method reads back as whatever type it needs. The main
 * constructor fills them with session parts: a file, a default config, a dispatcher provider, an
 * event sink, the application context, two lazies, a lock and a map, and it starts a coroutine.
 * addMetadata and build instead treat the same fields as builder properties. setupBridge pushes
 * the initial state into a JsBridge and subscribes to two flows, while stop tears things down
 * under the lock; each works only when the fields hold the types it casts them to.
 */
package app.continuation

import android.content.Context
import android.view.View
import androidx.lifecycle.r_2
import androidx.work.e_2
import callback.ResultCallback
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.e0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.b0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.d0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.f0
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.z_2
import errors.Errors
import events.EventSink
import java.io.File
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import tracking.ViewAction
import tracking.ViewListener
import ui.ViewCallbackHandler
import util.DispatcherProvider
import util.ViewUtils
import webview.JsBridge

/**
 * The fields are shared by several roles; each method reads them as the types it needs.
 */
class MraidSession {
    @JvmField var file: Any? = null
    @JvmField var config: Any? = null
    @JvmField var dispatchers: Any? = null
    @JvmField var sink: Any? = null
    @JvmField var appContext: Any? = null
    @JvmField var scopeLazy: Any? = null
    @JvmField var lazyValue: Serializable? = null
    @JvmField var lock: Any? = null
    @JvmField var pending: Any? = null
    @JvmField var job: Any? = null

    constructor(
        context: Context,
        file: File,
        scope: DispatcherProvider,
        bridge: EventSink
    ) {
        this.file = file
        config = SessionConfig.DEFAULT
        dispatchers = scope
        sink = bridge
        appContext = context.applicationContext
        // LazyFactory index 1 builds the scope used just below; index 0 backs lazyValue and is not
        // evaluated here.
        val lazyScope = lazy(LazyFactory(this, 1))
        scopeLazy = lazyScope
        lazyValue = lazy(LazyFactory(this, 0)) as Serializable
        lock = Any()
        pending = LinkedHashMap<Any?, Any?>()
        // Reading lazyScope.value forces the scope lazy during construction, so it is never left
        // uninitialized. The block runs on the provider's dispatcher and its Job is kept in job.
        job = (lazyScope.value as CoroutineScope).launch(scope.dispatcher(), block = LaunchBlock(this, null, 0))
    }

    /**
     * Leaves every field null, so build on a fresh instance lists all five required names.
     */
    constructor()

    /**
     * Needs scopeLazy to already hold a HashMap; while it is null the key is not stored and
     * Errors.fail is called instead.
     */
    fun addMetadata(key: String, value: String) {
        @Suppress("UNCHECKED_CAST")
        val metadata = scopeLazy as HashMap<String, String>?
        if (metadata != null) {
            metadata[key] = value
            return
        }
        Errors.fail("Property \"autoMetadata\" has not been set")
    }

    /**
     * Only five fields are required; the other five may be null. For example, with file and sink
     * null the message reads "Missing required properties: transportName eventMillis".
     */
    @Suppress("UNCHECKED_CAST")
    fun build(): sd.h_2? {
        var missing = if (file == null) " transportName" else ""
        if (dispatchers == null) {
            missing = missing + " encodedPayload"
        }
        if (sink == null) {
            missing = missing + " eventMillis"
        }
        if (appContext == null) {
            missing = missing + " uptimeMillis"
        }
        if (scopeLazy == null) {
            missing = missing + " autoMetadata"
        }
        if (missing.isEmpty()) {
            return sd.h_2(
                file as String?,
                config as Int?,
                dispatchers as sd.k_2?,
                sink as Long?,
                appContext as Long?,
                scopeLazy as HashMap<String, String>?,
                lazyValue as Int?,
                lock as String?,
                pending as ByteArray?,
                job as ByteArray?
            )
        }
        // Reached only when at least one required name was appended; null is returned if
        // Errors.fail comes back.
        Errors.fail("Missing required properties:" + missing)
        return null
    }

    fun setupBridge() {
        // Stored first so the next lines can read state.b from it; JSONObject.quote escapes the
        // value and wraps it in quotes for the script.
        lazyValue = b0_2.Default
        val bridgeWebView = sink as JsBridge

        bridgeWebView.evaluate("mraidbridge.setSupports(false,false,false,false,true)")
        val state = lazyValue as b0_2
        bridgeWebView.evaluate("mraidbridge.setState(${JSONObject.quote(state.b)})")

        val placement = z_2.Inline
        bridgeWebView.evaluate("mraidbridge.setPlacementType(${JSONObject.quote("inline")})")

        val viewState = lock as f0
        // Applies the flow's current value before subscribing, so the bridge starts in sync rather
        // than waiting for the first emission.
        bridgeWebView.applyState((viewState.j.value as d0_2).a)

        // Both collectors run in this scope and end when it is cancelled.
        val scope = dispatchers as CoroutineScope
        viewState.g
            .onEach(e0_2(this, null, 3))
            .launchIn(scope)

        viewState.j
            .onEach(r_2(this, null, 10))
            .launchIn(scope)
    }

    /**
     * JVM callers see this method as executeAsync. The caller suspends until the block finishes on
     * the provider's dispatcher.
     */
    @JvmName("executeAsync")
    suspend fun fetch(name: String, callback: ResultCallback): Result<Any?> {
        val dispatcher = (dispatchers as DispatcherProvider).dispatcher()
        return withContext(dispatcher, e_2(this, name, callback, null, 1))
    }

    fun stop() {
        // lock!! throws if lock is null. Every flag reset and the cancel happen inside one
        // critical section.
        synchronized(lock!!) {
            (sink as AtomicBoolean).set(false)
            // The view may already have been collected; in that case the dispatch and detach steps
            // are skipped.
            val ref = job as WeakReference<*>?
            val view = if (ref != null) ref.get() as View? else null
            if (view != null) {
                (config as ViewCallbackHandler).dispatch(null, ViewAction(view, 10))
                ViewUtils.detach(view, dispatchers as ViewListener)
            }
            (pending as CoroutineScope).coroutineContext.cancel()
            (appContext as AtomicBoolean).set(false)
            (scopeLazy as AtomicBoolean).set(false)
        }
    }
}
