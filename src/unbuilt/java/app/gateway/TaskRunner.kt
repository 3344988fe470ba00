/*
 * Bundles many unrelated roles into one class: each constructor records a kind number and fills
 * three untyped slots, and each method casts those slots back to the types its matching
 * constructor stored, so calling a method on an instance built by another constructor fails at the
 * cast. Only get, b and toString branch on kind; the other methods assume the layout. Roles
 * include an HTTP client plugin, an atomic file writer, extractor selection, topic subscription,
 * notification building, bid token caching, metric upload and an animator registry. updateToken,
 * postDispatch and prepareExtractor write back into the slots, so those instances carry state
 * between calls.
 */
@file:Suppress("UNCHECKED_CAST", "DEPRECATION")

package app.gateway

import android.app.ActivityManager
import android.app.KeyguardManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.media2.common.MediaItem
import androidx.media2.common.SessionPlayer
import androidx.media2.common.SubtitleData
import androidx.media2.player.r_2
import androidx.media2.player.t0_2
import androidx.media2.player.w0_2
import androidx.media2.player.z0_2
import ads.Ad
import androidx.media2.player.ViewAnimator
import animation.ViewReadyTask
import attributes.AttributeKey
import audio.AudioProcessor
import audio.SilenceSkippingProcessor
import audio.SonicProcessor
import callback.Callback
import client.HttpClient
import clock.Clock
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.common.util.PlatformVersion
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.protobuf.GeneratedMessageLite
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.services.bidtoken.m_2
import common.Checks
import config.SdkConfig
import corruption.CorruptionHandler
import database.TransactionElement
import dispatch.DispatcherProvider
import dispatch.Request
import dispatch.RequestListener
import errors.Failures
import extract.ExtractorOutput
import extract.SeekMap
import extract.TrackOutput
import extractor.DefaultExtractorInput
import extractor.Extractor
import extractor.ExtractorsFactory
import extras.EmptyExtras
import extras.Extras
import extras.MutableExtras
import http.HttpMethod
import http.UrlParser
import inject.Factory
import inject.InstanceFactory
import inject.Provider
import logging.EventLogger
import media.ExtractorSink
import media.UnrecognizedFormatException
import notifications.NotificationParams
import metrics.Initializer
import motion.Transition
import plugins.ClientPlugin
import plugins.RequestTimeouts
import query.TransactionTask
import reflection.TypeInfo
import repository.SettingsRepository
import request.RequestBuilder
import scope.AdScope
import settings.DeferredCall
import settings.FileProducer
import settings.SettingsSerializer
import settings.SettingsSource
import settings.StoreFactory
import state.ObservableValue
import statement.HttpStatement
import subtitle.SubtitleParserFactory
import subtitle.SubtitleTrackOutput
import tasks.AdTask
import tasks.SuspendTask
import text.ValueHolder
import token.TokenExpiry
import tracking.TrackedState
import upstream.DataReader
import util.ByteArrays
import work.TaskCallable
import java.io.EOFException
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Shared holder whose three slots are interpreted according to [kind].
 */
class TaskRunner : ClientPlugin, Factory, r_2, t0_2, ExtractorOutput,
    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.e_2 {

    /**
     * Chooses the branch in get, b and toString and in the single-int constructor; the other
     * methods never read it and rely only on which constructor filled the slots.
     */
    @JvmField
    var kind: Int = 0
    /**
     * The three slots hold whatever the constructor stored, with no type checks until a method
     * casts them.
     */
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null
    @JvmField
    var tertiary: Any? = null

    /** Client plugin: configuration factory, plugin body and the attribute key built from [name]. */
    constructor(name: String, createConfiguration: () -> Any?, body: (PluginBuilder) -> Unit) {
        // Plugin layout: primary is the configuration factory run by prepare, secondary the body
        // run by install, and tertiary the attribute key returned by key.
        kind = 0
        primary = createConfiguration
        secondary = body
        // Any Throwable from typeOf is caught, so the attribute key is still built, just with a
        // null type inside its TypeInfo.
        val type: KType? = try {
            typeOf<PluginInstance<Any>>()
        } catch (e: Throwable) {
            null
        }
        tertiary = AttributeKey(name, TypeInfo(PluginInstance::class, type))
    }

    /**
     * Layout read by b: the player goes in tertiary, the media item in primary, and the payload in
     * secondary, whose expected type depends on whether kind is 5.
     */
    constructor(player: w0_2, item: MediaItem, payload: Any?, kind: Int) {
        this.kind = kind
        tertiary = player
        primary = item
        secondary = payload
    }

    /**
     * Stores the three values in argument order, leaving their meaning to whichever methods are
     * called for the given kind.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        primary = first
        secondary = second
        tertiary = third
    }

    /**
     * Rotates the arguments: the third value lands in primary, the first in secondary and the
     * second in tertiary.
     */
    constructor(first: Any?, second: Any?, third: Any?, flag: Boolean, kind: Int) {
        this.kind = kind
        primary = third
        secondary = first
        tertiary = second
    }

    constructor(lifecycle: androidx.lifecycle.q_2, service: com.moloco.sdk.acm.services.a_2) {
        // Kind 19 starts its flag in tertiary as false.
        kind = 19
        primary = lifecycle
        secondary = service
        tertiary = AtomicBoolean(false)
    }

    constructor(
        dao: com.moloco.sdk.acm.db.i_2,
        clock: Clock,
        processor: com.moloco.sdk.acm.eventprocessing.g_2,
        upstream: TaskRunner
    ) {
        // The upstream runner goes in tertiary and the processor in secondary.
        kind = 17
        primary = dao
        secondary = processor
        tertiary = upstream
    }

    constructor(
        httpService: com.moloco.sdk.acm.http.g_2,
        dao: com.moloco.sdk.acm.db.i_2,
        config: SdkConfig,
        responseHandler: com.moloco.sdk.acm.http.a_2
    ) {
        // uploadEvents relies on this layout: the HTTP service in primary, the response handler in
        // secondary and the event dao in tertiary.
        kind = 18
        primary = httpService
        tertiary = dao
        secondary = responseHandler
    }

    constructor(
        service: com.moloco.sdk.internal.services.a0_2,
        errorReporter: com.moloco.sdk.internal.error.b_2,
        client: HttpClient
    ) {
        // executeRequest reads the HTTP client back out of tertiary.
        kind = 22
        primary = service
        secondary = errorReporter
        tertiary = client
    }

    constructor(names: Set<*>, recorder: com.moloco.sdk.acm.recorder.c_2) {
        kind = 23
        primary = names
        secondary = recorder
        // The lazy value is built from this instance on first access, not during construction.
        tertiary = lazy(Initializer(this, 22))
    }

    constructor(scope: AdScope, dispatchers: DispatcherProvider) {
        // Layout shared by register, runAnimation, prepareAndRun, launchRequest, runAdTask and
        // launchAdTask: the scope in primary, the dispatcher provider in secondary and the
        // animator map in tertiary. The map is concurrent because those suspend methods may touch
        // it from different threads.
        kind = 28
        primary = scope
        secondary = dispatchers
        tertiary = ConcurrentHashMap<Int, ViewAnimator>()
    }

    constructor(config: SdkConfig, services: com.moloco.sdk.internal.services.j) {
        kind = 21
        primary = config
        secondary = services
        // The cache starts with an m_2 whose a is empty, so checkTokenState reports NEEDS_REFRESH
        // and updateToken accepts the first token without parsing it.
        tertiary = m_2("", "", com.moloco.sdk.internal.services.bidtoken.f_2.a)
    }

    constructor(first: List<*>, second: List<*>) {
        kind = 24
        val builder = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.n1_2.a()
        primary = first
        secondary = second
        tertiary = builder
    }

    constructor(owner: androidx.lifecycle.a0_2) {
        kind = 2
        // The no-argument Handler binds to the Looper of the constructing thread, so postDispatch
        // posts onto that thread's queue.
        primary = androidx.lifecycle.z_2(owner)
        secondary = Handler()
    }

    constructor(store: androidx.lifecycle.e1_2, factory: androidx.lifecycle.c1_2, extras: Extras) {
        // getViewModel reads the store from primary, the factory from secondary and the base
        // extras from tertiary.
        kind = 3
        primary = store
        secondary = factory
        tertiary = extras
    }

    constructor(output: ExtractorOutput, parserFactory: SubtitleParserFactory) {
        kind = 12
        primary = output
        secondary = parserFactory
        // One subtitle output is cached per text track id, so track returns the same wrapper for
        // repeated ids.
        tertiary = SparseArray<SubtitleTrackOutput>()
    }

    constructor(factory: ExtractorsFactory) {
        kind = 29
        // secondary (the chosen extractor) and tertiary (the current input) start null and are
        // filled by prepareExtractor.
        primary = factory
    }

    constructor(store: androidx.lifecycle.e1_2, factory: androidx.lifecycle.c1_2) :
        this(store, factory, EmptyExtras.INSTANCE)

    /** Atomic file: base file plus its ".new" and ".bak" companions. */
    constructor(baseFile: File) {
        // Writes go to the ".new" file and only replace the base file in finishWrite; a ".bak"
        // file found by startWrite is moved back onto the base first.
        kind = 10
        primary = baseFile
        secondary = File(baseFile.path + ".new")
        tertiary = File(baseFile.path + ".bak")
    }

    /**
     * Only kind is set; all three slots stay null.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /** Audio processor chain: the given processors followed by silence skipping and sonic processing. */
    constructor(processors: Array<AudioProcessor>) {
        // The chain is two longer than the input: the given processors keep their order, and
        // silence skipping and sonic follow. With three processors the chain has five entries,
        // silence skipping at index 3 and sonic at index 4.
        kind = 11
        val chain = arrayOfNulls<AudioProcessor>(processors.size + 2)
        primary = chain
        System.arraycopy(processors, 0, chain, 0, processors.size)
        val silenceSkipping = SilenceSkippingProcessor()
        // Both silence buffers start as the same empty array.
        silenceSkipping.maybeSilenceBuffer = ByteArrays.EMPTY
        silenceSkipping.paddingBuffer = silenceSkipping.maybeSilenceBuffer
        // The two added processors are also kept in secondary and tertiary, so they can be reached
        // without knowing their index in the chain.
        secondary = silenceSkipping
        val sonic = SonicProcessor()
        sonic.speed = 1.0f
        sonic.pitch = 1.0f
        sonic.channelCount = -1
        sonic.sampleRateHz = -1
        sonic.outputSampleRateHz = -1
        val emptyBuffer = AudioProcessor.EMPTY_BUFFER
        sonic.buffer = emptyBuffer
        // The short buffer is a view over the same empty buffer, not a separate allocation.
        sonic.shortBuffer = emptyBuffer.asShortBuffer()
        sonic.outputBuffer = emptyBuffer
        sonic.pendingOutputSampleRateHz = -1
        tertiary = sonic
        chain[processors.size] = silenceSkipping
        chain[processors.size + 1] = sonic
    }

    /** String builder for "name{value, value}" representations. */
    constructor(className: String) {
        // secondary and tertiary start as the same ValueHolder. toString starts from that holder's
        // next link, so the head's own value is never printed.
        kind = 13
        secondary = ValueHolder(7)
        tertiary = secondary
        primary = className
    }

    constructor(state: TrackedState, parent: TaskRunner?) {
        kind = 25
        primary = state
        secondary = parent
        // The stored value is captured once here; isComplete compares the live value against this
        // snapshot.
        tertiary = state.storedValue
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 9 fills only tertiary; any other kind sets primary and secondary to the same
        // immutable empty list.
        when (kind) {
            9 -> tertiary =
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.e_2(3, false)
            else -> {
                primary = Collections.EMPTY_LIST
                secondary = primary
            }
        }
    }

    constructor(
        player: androidx.media2.player.t_2,
        item: MediaItem,
        track: SessionPlayer.TrackInfo,
        data: SubtitleData
    ) {
        // Layout read by i: the media item in primary, the track in secondary and the subtitle
        // data in tertiary.
        kind = 4
        primary = item
        secondary = track
        tertiary = data
    }

    /**
     * Valid only on instances from the plugin constructor, where tertiary holds the AttributeKey.
     */
    override val key: AttributeKey
        get() = tertiary as AttributeKey

    /**
     * Creates a fresh configuration, lets block adjust it, then wraps key, configuration and body.
     * The body is not run here; install runs it.
     */
    override fun prepare(block: (Any?) -> Unit): Any {
        val config = (primary as () -> Any?).invoke()
        block(config)
        return PluginInstance(tertiary as AttributeKey, config, secondary as (PluginBuilder) -> Unit)
    }

    /**
     * The body runs before the hook loop, so any hooks it leaves in the builder's list get
     * installed on the client. The onClose set by the body is copied onto the instance.
     */
    override fun install(plugin: Any, scope: HttpClient) {
        val instance = plugin as PluginInstance<Any>
        val builder = PluginBuilder(instance.key, scope, instance.config)
        instance.body.invoke(builder)
        instance.onClose = builder.onClose
        for (handler in builder.hooks as ArrayList<HookHandler>) {
            handler.hook.install(scope, handler.handler)
        }
    }

    /**
     * Kind 5 reports timed metadata; every other kind reports a media time discontinuity, so
     * secondary must hold the payload type that matches kind.
     */
    override fun b(callback: z0_2) {
        when (kind) {
            5 -> callback.onTimedMetaDataAvailable(
                (tertiary as w0_2).a,
                primary as MediaItem,
                secondary as androidx.media2.player.g1_2
            )
            else -> callback.onMediaTimeDiscontinuity(
                (tertiary as w0_2).a,
                primary as MediaItem,
                secondary as androidx.media2.player.c1_2
            )
        }
    }

    /**
     * Reads the slots written by the four-argument media constructor (kind 4). They are copied
     * into the notifier together with the player before it is handed to D.
     */
    override fun i(player: w0_2) {
        val item = primary as MediaItem
        val track = secondary as SessionPlayer.TrackInfo
        val data = tertiary as SubtitleData
        val target = player.a
        val notifier = com.google.firebase.messaging.y_2()
        notifier.e = player
        notifier.b = item
        notifier.c = track
        notifier.d = data
        target.D(notifier)
    }

    /**
     * Each of e, m and a starts a coroutine in the publisher's scope k and returns at once,
     * without waiting for it to finish.
     */
    override fun e(error: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c_2) {
        val publisher = primary as com.moloco.sdk.internal.publisher.a0_2
        publisher.k.launch(
            block = com.moloco.sdk.internal.publisher.x_2(
                publisher,
                secondary as com.moloco.sdk.internal.publisher.b0_2,
                error,
                null
            ) as suspend CoroutineScope.() -> Unit
        )
    }

    override fun m(error: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2) {
        val publisher = primary as com.moloco.sdk.internal.publisher.a0_2
        publisher.k.launch(
            block = com.moloco.sdk.internal.publisher.y_2(
                publisher,
                secondary as com.moloco.sdk.internal.publisher.b0_2,
                error,
                null
            ) as suspend CoroutineScope.() -> Unit
        )
    }

    override fun a() {
        val publisher = primary as com.moloco.sdk.internal.publisher.a0_2
        publisher.k.launch(
            block = com.moloco.sdk.internal.publisher.w_2(
                publisher,
                secondary as com.moloco.sdk.internal.publisher.b0_2,
                tertiary as com.moloco.sdk.internal.ortb.model.u_2,
                null,
                0
            ) as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * endTracks and seekMap pass straight through to the wrapped output; only track adds
     * behaviour.
     */
    override fun endTracks() {
        (primary as ExtractorOutput).endTracks()
    }

    override fun seekMap(seekMap: SeekMap) {
        (primary as ExtractorOutput).seekMap(seekMap)
    }

    override fun track(id: Int, type: Int): TrackOutput {
        val outputs = tertiary as SparseArray<SubtitleTrackOutput>
        val delegate = primary as ExtractorOutput
        // Only text tracks are wrapped with a subtitle output.
        if (type != 3) {
            return delegate.track(id, type)
        }
        // For text tracks the delegate's track is requested once per id; later calls with that id
        // reuse the cached wrapper.
        val existing = outputs.get(id)
        if (existing != null) {
            return existing
        }
        val output = SubtitleTrackOutput(delegate.track(id, type), secondary as SubtitleParserFactory)
        outputs.put(id, output)
        return output
    }

    /**
     * Each call resolves its providers again and builds a new object: kind 1 builds a settings
     * store, and every other kind builds a SettingsRepository.
     */
    override fun get(): Any {
        return when (kind) {
            1 -> {
                val context = (primary as InstanceFactory).instance as Context
                val coroutineContext = (secondary as Provider).get() as CoroutineContext
                val serializer = (tertiary as Provider).get() as SettingsSerializer
                StoreFactory.create(
                    serializer,
                    CorruptionHandler(DeferredCall(serializer, 0)),
                    CoroutineScope(coroutineContext),
                    FileProducer(context, 1)
                )
            }
            else -> {
                val coroutineContext = (primary as Provider).get() as CoroutineContext
                val source = (secondary as Provider).get() as SettingsSource
                val logger = (tertiary as Provider).get() as EventLogger
                SettingsRepository(coroutineContext, source, logger)
            }
        }
    }

    /** True when the tracked value changed since creation, otherwise the parent decides. */
    fun isComplete(): Boolean {
        // For example, a value still equal to the snapshot with no parent gives false. The same
        // value under a parent that reports true gives true. A changed value gives true without
        // asking the parent. Comparison uses equals.
        if ((primary as ObservableValue).value == tertiary) {
            val parent = secondary as TaskRunner?
            if (parent == null || !parent.isComplete()) {
                return false
            }
        }
        return true
    }

    /**
     * Both the auth token and the installation id must be non-null, and the project id must be
     * present. Otherwise the matching message goes to Failures.fail and no request is made.
     */
    @Throws(IOException::class)
    fun sendTopicRequest(topic: String?, authToken: String?, installationId: String?, action: String?) {
        val app = secondary as FirebaseApp
        if (authToken != null && installationId != null) {
            val projectId = app.options.projectId
            val apiKey = app.options.apiKey
            if (projectId != null) {
                val url = URL(
                    "https://fcmregistrations.googleapis.com/v1/projects/" + projectId + "/registrations/" +
                        installationId + "/topicSubscriptions/" + topic + ":" + action
                )
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Topic " + action + " for: " + topic + " with url: " + url)
                }
                // The request is a POST with no body, authenticated only by the API key and auth
                // token headers.
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.setRequestProperty("x-goog-api-key", apiKey)
                connection.setRequestProperty("x-goog-firebase-installations-auth", authToken)
                connection.doOutput = false
                var responseCode = 0
                var responseMessage: String? = null
                // Failing to read the status becomes IOException("SERVICE_NOT_AVAILABLE"). The
                // finally block closes both streams and disconnects whatever the outcome, ignoring
                // close errors.
                try {
                    responseCode = connection.responseCode
                    responseMessage = connection.responseMessage
                } catch (e: IOException) {
                    throw IOException("SERVICE_NOT_AVAILABLE", e)
                } finally {
                    try {
                        connection.inputStream?.close()
                    } catch (e: IOException) {
                    }
                    try {
                        connection.errorStream?.close()
                    } catch (e: IOException) {
                    }
                    connection.disconnect()
                }
                if (responseCode >= 200 && responseCode < 300) {
                    if (Log.isLoggable("FirebaseMessaging", 3)) {
                        Log.d("FirebaseMessaging", "Topic " + action + " for: " + topic + " succeeded.")
                    }
                    return
                }
                // Outcomes: 2xx returns; 403 and 404 pass the response message to Failures.fail;
                // other codes below 500 throw an IOException naming the status; 500 and above pass
                // INTERNAL_SERVER_ERROR to Failures.fail.
                if (responseCode != 404 && responseCode != 403) {
                    if (responseCode < 500) {
                        throw IOException("Topic " + action + " failed with status: " + responseCode)
                    }
                    Failures.fail("INTERNAL_SERVER_ERROR")
                    return
                }
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Topic " + action + " failed: " + responseMessage)
                }
                Failures.fail("Topic " + action + " failed: " + responseMessage)
                return
            }
            Failures.fail("Project ID or API Key is missing")
            return
        }
        Failures.fail("FIS auth token or FIS ID is empty")
    }

    /** Runs the pending dispatch first, then posts the new one to the front of the queue. */
    fun postDispatch(event: androidx.lifecycle.o_2) {
        (tertiary as androidx.fragment.app.g_2?)?.run()
        // The new runnable is remembered in tertiary, so the next call can run it before posting
        // its own. The new runnable goes to the front of the queue rather than the back.
        val runnable = androidx.fragment.app.g_2(primary as androidx.lifecycle.z_2, event)
        tertiary = runnable
        (secondary as Handler).postAtFrontOfQueue(runnable)
    }

    /**
     * Returns a stream on the ".new" file. If opening fails, the parent directories are created
     * and opening is tried once more. If mkdirs returns false, failFor is called and null is
     * returned.
     */
    @Throws(IOException::class)
    fun startWrite(): FileOutputStream? {
        val newFile = secondary as File
        val backupFile = tertiary as File
        // A leftover backup is renamed back onto the base file before the new write begins.
        if (backupFile.exists()) {
            rename(backupFile, primary as File)
        }
        try {
            return FileOutputStream(newFile)
        } catch (e: FileNotFoundException) {
            if (newFile.parentFile.mkdirs()) {
                try {
                    return FileOutputStream(newFile)
                } catch (e2: FileNotFoundException) {
                    throw IOException("Failed to create new file $newFile", e2)
                }
            }
            Failures.failFor(newFile, "Failed to create directory for ")
            return null
        }
    }

    /**
     * Abandons a write: syncs and closes the stream, then deletes the ".new" file, leaving the
     * base file untouched. A null stream does nothing. Every error is logged, never thrown.
     */
    fun failWrite(stream: FileOutputStream?) {
        val newFile = secondary as File
        if (stream != null) {
            try {
                stream.fd.sync()
            } catch (e: IOException) {
                Log.e("AtomicFile", "Failed to sync file output stream")
            }
            try {
                stream.close()
            } catch (e: IOException) {
                Log.e("AtomicFile", "Failed to close file output stream", e)
            }
            if (!newFile.delete()) {
                Log.e("AtomicFile", "Failed to delete new file $newFile")
            }
        }
    }

    /**
     * Syncing before close and rename gets the data to disk before the ".new" file replaces the
     * base file in one rename. A null stream returns without renaming.
     */
    fun finishWrite(stream: FileOutputStream?) {
        if (stream == null) {
            return
        }
        try {
            stream.fd.sync()
        } catch (e: IOException) {
            Log.e("AtomicFile", "Failed to sync file output stream")
        }
        try {
            stream.close()
        } catch (e: IOException) {
            Log.e("AtomicFile", "Failed to close file output stream", e)
        }
        rename(secondary as File, primary as File)
    }

    /**
     * Result order: empty cache gives NEEDS_REFRESH; an x_2 parse result gives NEEDS_REFRESH; an
     * expired token gives NEEDS_REFRESH; then the near-expiry window decides. Any other z_2
     * subtype throws NoWhenBranchMatchedException.
     */
    suspend fun checkTokenState(): com.moloco.sdk.internal.services.bidtoken.b_2 {
        if ((tertiary as m_2).a.length == 0) {
            MolocoLogger.info(
                "ServerBidTokenCache",
                "[Thread: " + Thread.currentThread().name + "] cached bidToken is empty, needs refresh"
            )
            return com.moloco.sdk.internal.services.bidtoken.b_2.NEEDS_REFRESH
        }
        val cachedToken = (tertiary as m_2).a
        // Parsing runs inside withContext on the b_2.a context, and this function suspends until
        // it returns.
        val parsed = withContext(
            com.moloco.sdk.internal.bidtoken.b_2.a,
            SuspendTask(cachedToken, null, 5) as suspend CoroutineScope.() -> com.moloco.sdk.internal.z_2
        )
        if (parsed is com.moloco.sdk.internal.x_2) {
            MolocoLogger.info(
                "ServerBidTokenCache",
                "[Thread: " + Thread.currentThread().name +
                    "] Failed to parse cached token for expiration, needs refresh"
            )
            return com.moloco.sdk.internal.services.bidtoken.b_2.NEEDS_REFRESH
        }
        if (parsed is com.moloco.sdk.internal.y_2) {
            val tokenInfo = parsed.a as com.moloco.sdk.internal.bidtoken.a_2
            val currentTimeMillis = System.currentTimeMillis()
            if (TokenExpiry.isExpired(tokenInfo, currentTimeMillis)) {
                MolocoLogger.info(
                    "ServerBidTokenCache",
                    "[Thread: " + Thread.currentThread().name + "] Bid token expired, needs refresh"
                )
                return com.moloco.sdk.internal.services.bidtoken.b_2.NEEDS_REFRESH
            }
            // tokenInfo.a is in seconds and is converted to milliseconds. With an expiry 600000 ms
            // ahead the token is expiring (within 900000 ms) and EXPIRING is returned; 1200000 ms
            // ahead gives NO_REFRESH_NEEDED.
            val expiryTimeMillis = TimeUnit.SECONDS.toMillis(tokenInfo.a)
            val expiring = !(TokenExpiry.isExpired(tokenInfo, currentTimeMillis) ||
                expiryTimeMillis - currentTimeMillis > 900000L)
            MolocoLogger.debugBuildLog(
                "ServerBidTokenCache",
                "[sbt] currentTimeInMillis: " + currentTimeMillis + ", expiryTimeMillis: " + expiryTimeMillis +
                    ", nearExpiryThresholdMillis: 900000, expiring: " + expiring
            )
            if (expiring) {
                MolocoLogger.info(
                    "ServerBidTokenCache",
                    "[Thread: " + Thread.currentThread().name + "] Bid token is near expiry. It will expire soon"
                )
                return com.moloco.sdk.internal.services.bidtoken.b_2.EXPIRING
            }
            MolocoLogger.info(
                "ServerBidTokenCache",
                "[Thread: " + Thread.currentThread().name + "] Bid token has not expired"
            )
            MolocoLogger.info(
                "ServerBidTokenCache",
                "[Thread: " + Thread.currentThread().name + "] Bid token doesn't need refresh"
            )
            return com.moloco.sdk.internal.services.bidtoken.b_2.NO_REFRESH_NEEDED
        }
        throw NoWhenBranchMatchedException()
    }

    suspend fun register(view: View, animator: ViewAnimator, transition: Transition, awaitLayout: Boolean) {
        // Animators are keyed by view id, so registering another view with the same id replaces
        // the earlier entry. The entry is stored before any waiting, so a concurrent runAnimation
        // can already find it.
        val animators = tertiary as ConcurrentHashMap<Int, ViewAnimator>
        animators.put(view.id, animator)
        if (awaitLayout) {
            withContext(
                (secondary as DispatcherProvider).mainContext(),
                ViewReadyTask(view, null, 0) as suspend CoroutineScope.() -> Any?
            )
        }
        // prepare runs only after the optional wait for the view, on the caller's context.
        animator.prepare(view, transition)
    }

    suspend fun runAnimation(
        view: View,
        transition: Transition,
        reverse: Boolean,
        awaitLayout: Boolean,
        onStart: Runnable?,
        onEnd: Runnable?
    ) {
        val animators = tertiary as ConcurrentHashMap<Int, ViewAnimator>
        val animator = animators.get(view.id)
        // With no animator registered for the id, both callbacks still run immediately, start then
        // end, so callers waiting on onEnd are not left hanging.
        if (animator == null) {
            onStart?.run()
            onEnd?.run()
            return
        }
        if (awaitLayout) {
            withContext(
                (secondary as DispatcherProvider).mainContext(),
                ViewReadyTask(view, null, 0) as suspend CoroutineScope.() -> Any?
            )
        }
        // Plays from the current preparation; reverse is passed through to the animator.
        animator.animate(view, transition, onStart, onEnd, reverse)
    }

    suspend fun prepareAndRun(
        view: View,
        transition: Transition,
        awaitLayout: Boolean,
        onStart: Runnable?,
        onEnd: Runnable?
    ) {
        val animators = tertiary as ConcurrentHashMap<Int, ViewAnimator>
        // Same lookup and fallback as runAnimation, but this path prepares the animator before
        // each run and always plays forward.
        val animator = animators.get(view.id)
        if (animator == null) {
            onStart?.run()
            onEnd?.run()
            return
        }
        if (awaitLayout) {
            withContext(
                (secondary as DispatcherProvider).mainContext(),
                ViewReadyTask(view, null, 0) as suspend CoroutineScope.() -> Any?
            )
        }
        animator.prepare(view, transition)
        animator.animate(view, transition, onStart, onEnd, false)
    }

    suspend fun runOnMain() {
        // Dispatchers.Main.immediate runs the task without re-dispatching when already on the main
        // thread.
        withContext(
            Dispatchers.Main.immediate,
            SuspendTask(this, null, 4) as suspend CoroutineScope.() -> Any?
        )
    }

    /** Replaces the cached token only when the new one expires later or the current one can't be parsed. */
    suspend fun updateToken(newToken: m_2) {
        // With an empty current token, the new one is stored without parsing either token.
        logDebug("[Thread: " + Thread.currentThread().name + "] Acquired lock, checking for new token expiry")
        if ((tertiary as m_2).a == "") {
            tertiary = newToken
            logDebug(
                "[Thread: " + Thread.currentThread().name +
                    "] Updated cache with new bidToken as existing token was empty"
            )
            return
        }
        val newParsed = withContext(
            com.moloco.sdk.internal.bidtoken.b_2.a,
            SuspendTask(newToken.a, null, 5) as suspend CoroutineScope.() -> com.moloco.sdk.internal.z_2
        )
        // A new token that fails to parse never replaces the cache.
        if (newParsed !is com.moloco.sdk.internal.y_2) {
            logDebug("[Thread: " + Thread.currentThread().name + "] New token parsing failed. Cache not updated.")
            return
        }
        val newInfo = newParsed.a as com.moloco.sdk.internal.bidtoken.a_2
        val currentToken = (tertiary as m_2).a
        val currentParsed = withContext(
            com.moloco.sdk.internal.bidtoken.b_2.a,
            SuspendTask(currentToken, null, 5) as suspend CoroutineScope.() -> com.moloco.sdk.internal.z_2
        )
        // The new token is stored if the current one fails to parse, or if the new expiry is
        // strictly later. Equal expiries keep the current token: 1000 against 1000 leaves it, 1001
        // against 1000 replaces it.
        if (currentParsed is com.moloco.sdk.internal.y_2) {
            val currentInfo = currentParsed.a as com.moloco.sdk.internal.bidtoken.a_2
            if (newInfo.a > currentInfo.a) {
                tertiary = newToken
                logDebug("[Thread: " + Thread.currentThread().name + "] Updated cache with new bidToken")
            } else {
                logDebug(
                    "[Thread: " + Thread.currentThread().name +
                        "] New token's expiration is not greater than the existing token's expiration. Cache not updated."
                )
            }
        } else {
            tertiary = newToken
            logDebug(
                "[Thread: " + Thread.currentThread().name +
                    "] Current token parsing failed. Updated cache with new bidToken"
            )
        }
    }

    /** Reads stored events in a transaction, drops stale ones and uploads the rest. */
    suspend fun uploadEvents(): Result<String> {
        // The read runs as a database transaction. Inside an existing transaction it runs on that
        // transaction's dispatcher. Otherwise it is handed to the database's transaction executor
        // while this coroutine suspends, and a rejected hand-off cancels with
        // IllegalStateException.
        val dao = tertiary as com.moloco.sdk.acm.db.i_2
        val database = dao.a
        val task = TransactionTask(database, DeferredCall(dao, 3), null, 8)
        val transaction = coroutineContext[TransactionElement.Key]
        val transactionDispatcher = transaction?.transactionDispatcher
        val stored: Any?
        if (transactionDispatcher != null) {
            stored = withContext(transactionDispatcher, task as suspend CoroutineScope.() -> Any?)
        } else {
            val context = coroutineContext
            stored = suspendCancellableCoroutine<Any?> { continuation ->
                try {
                    database.internalTransactionExecutor.execute(
                        androidx.core.view.e1_2(context, continuation, database, task, 4)
                    )
                } catch (e: RejectedExecutionException) {
                    continuation.cancel(
                        IllegalStateException("Unable to acquire a thread to perform the database transaction.", e)
                    )
                }
            }
        }
        val events = stored as List<com.moloco.sdk.acm.db.b_2>
        com.moloco.sdk.acm.services.b_2.g("RequestAndPurgeDB", events.size.toString() + " events processed.")
        val longMetrics = ArrayList<GeneratedMessageLite<*, *>>()
        val intMetrics = ArrayList<GeneratedMessageLite<*, *>>()
        for (event in events) {
            val value = event.e
            val tags = event.f
            val name = event.b
            // Events whose timestamp c is at least 720000 ms old are skipped. An event stamped
            // 800000 ms ago is left out; one stamped 100000 ms ago is sent.
            if (System.currentTimeMillis() - event.c >= 720L * 1000) {
                continue
            }
            val type = event.d
            // The switch map turns the event type into 1 (int metric, value cut to Int through
            // toLong) or 2 (long metric). A null value leaves the builder's value unset.
            when (com.moloco.sdk.acm.eventprocessing.b_2.`$SwitchMap$com$moloco$sdk$acm$db$c_2`[type.ordinal]) {
                1 -> {
                    val builder = com.moloco.sdk.n2_2.e()
                    builder.c(name)
                    builder.a(tags as List<*>)
                    if (value != null) {
                        builder.b(value.toLong().toInt())
                    }
                    val message = builder.build()
                    intMetrics.add(message)
                }
                2 -> {
                    val builder = com.moloco.sdk.p2_2.e()
                    builder.c(name)
                    builder.a(tags as List<*>)
                    if (value != null) {
                        builder.b(value.toLong())
                    }
                    val message = builder.build()
                    longMetrics.add(message)
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
        val request = com.moloco.sdk.acm.http.d_2(intMetrics, longMetrics)
        // When every event was skipped, success is returned without any HTTP call, even though the
        // request object is already built.
        if (intMetrics.isEmpty() && longMetrics.isEmpty()) {
            return Result.success("No metrics to process")
        }
        val httpService = primary as com.moloco.sdk.acm.http.g_2
        val responseHandler = secondary as Function1<Any?, Any?>
        // The service result is returned unchanged; success and failure are only logged here.
        val result: Result<String> = httpService.b(request, responseHandler)
        if (result.isSuccess) {
            com.moloco.sdk.acm.services.b_2.g("RequestAndPurgeDB", "Request Success")
        }
        val failure = result.exceptionOrNull()
        if (failure != null) {
            com.moloco.sdk.acm.services.b_2.c("RequestAndPurgeDB", "Request failure: " + failure.message, null, 12)
        }
        return result
    }

    /**
     * Launches on the main context inside the stored scope and returns immediately; the work runs
     * in k0_2 with this runner.
     */
    fun launchRequest(request: Request, transition: Transition, listener: RequestListener) {
        (primary as CoroutineScope).launch(
            (secondary as DispatcherProvider).mainContext(),
            block = androidx.lifecycle.k0_2(this, request, transition, listener, null, 10)
                as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * Kind 13 example: class name "Size" with holder values 3 and an IntArray of 1 and 2 gives
     * "Size{3, [1, 2]}". A null value prints as "null". Every other kind uses the default
     * toString.
     */
    override fun toString(): String {
        return when (kind) {
            13 -> {
                val builder = StringBuilder(32)
                builder.append(primary as String)
                builder.append('{')
                var holder = (secondary as ValueHolder).next as ValueHolder?
                var separator = ""
                while (holder != null) {
                    val value = holder.value
                    builder.append(separator)
                    if (value != null && value.javaClass.isArray) {
                        // Wrapping the value in a one-element array lets deepToString format
                        // primitive and nested arrays. The outer brackets are then cut off by
                        // appending from index 1 to length minus 1.
                        val text = Arrays.deepToString(arrayOf(value))
                        builder.append(text, 1, text.length - 1)
                    } else {
                        builder.append(value)
                    }
                    holder = holder.next as ValueHolder?
                    separator = ", "
                }
                builder.append('}').toString()
            }
            else -> super.toString()
        }
    }

    fun getViewModel(modelClass: Class<*>, key: String): androidx.lifecycle.z0_2 {
        val factory = secondary as androidx.lifecycle.c1_2
        val store = primary as androidx.lifecycle.e1_2
        val models = store.a
        // A stored model of the requested class is reused. A null or a model of another class
        // falls through to creation.
        val existing = models.get(key) as androidx.lifecycle.z0_2?
        if (modelClass.isInstance(existing)) {
            val savedStateFactory = factory as? androidx.lifecycle.x0_2
            if (savedStateFactory != null) {
                val lifecycle = savedStateFactory.e
                if (lifecycle != null) {
                    androidx.lifecycle.t0_2.a(existing, savedStateFactory.f!!, lifecycle)
                }
            }
            return existing!!
        }
        // The extras passed to the factory are a copy of the base extras plus the key under
        // a1_2.b, so the base extras stay unchanged.
        val extras = MutableExtras(tertiary as Extras)
        extras.map.put(androidx.lifecycle.a1_2.b, key)
        val model: androidx.lifecycle.z0_2 = try {
            factory.u(modelClass, extras)
        } catch (e: AbstractMethodError) {
            factory.t(modelClass)
        }
        // Storing under the key replaces any earlier model, which then has b called on it.
        val previous = models.put(key, model) as androidx.lifecycle.z0_2?
        previous?.b()
        return model
    }

    /** Builds and shows the notification described by the message; false when the app is in the foreground. */
    fun handleNotification(): Boolean {
        // The noui flag returns true without showing anything. The foreground check is skipped
        // while the keyguard is in restricted input mode.
        if ((tertiary as NotificationParams).getBoolean("gcm.n.noui")) {
            return true
        }
        val service: Context = secondary as FirebaseMessagingService
        if (!(service.getSystemService("keyguard") as KeyguardManager).inKeyguardRestrictedInputMode()) {
            if (!PlatformVersion.isAtLeastLollipop()) {
                SystemClock.sleep(10L)
            }
            // Only the entry for this process is checked. Importance 100 returns false so the app
            // handles the message itself; any other importance stops the search and continues.
            val myPid = android.os.Process.myPid()
            val processes = (service.getSystemService("activity") as ActivityManager).runningAppProcesses
            if (processes != null) {
                for (info in processes) {
                    if (info.pid == myPid) {
                        if (info.importance == 100) {
                            return false
                        }
                        break
                    }
                }
            }
        }
        // The image download starts on the executor before the notification is built, so it runs
        // alongside the rest. It is awaited near the end. A malformed URL only means no image.
        val imageUrl = (tertiary as NotificationParams).getString("gcm.n.image")
        var download: com.google.firebase.messaging.u_2? = null
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                download = com.google.firebase.messaging.u_2(URL(imageUrl))
            } catch (e: MalformedURLException) {
                Log.w("FirebaseMessaging", "Not downloading image, bad URL: $imageUrl")
                download = null
            }
        }
        if (download != null) {
            val executor = primary as ExecutorService
            val source = TaskCompletionSource<Bitmap>()
            download.c = executor.submit(TaskCallable(17, download, source))
            download.d = source.task
        }
        val context: Context = secondary as FirebaseMessagingService
        val params = tertiary as NotificationParams
        val requestCodes = com.google.firebase.messaging.e_2.a
        val packageManager = context.packageManager
        val packageName = context.packageName
        var appMetaData: Bundle? = null
        try {
            val applicationInfo = packageManager.getApplicationInfo(packageName, 128)
            if (applicationInfo != null) {
                appMetaData = applicationInfo.metaData
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.w("FirebaseMessaging", "Couldn't get own application info: $e")
        }
        // Falling back to Bundle.EMPTY lets the later metadata lookups return their defaults
        // instead of checking for null.
        val metaData: Bundle = appMetaData ?: Bundle.EMPTY
        // Channel order: below target SDK 26 no channel is used. Otherwise it tries the requested
        // channel if it exists, then the manifest default if it exists, then the fallback channel,
        // created once with the label resource or "Misc".
        val channelId: String? = run {
            val requestedChannel = params.getString("gcm.n.android_channel_id")
            try {
                if (context.packageManager.getApplicationInfo(context.packageName, 0).targetSdkVersion < 26) {
                    return@run null
                }
            } catch (e: PackageManager.NameNotFoundException) {
                return@run null
            }
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            if (!TextUtils.isEmpty(requestedChannel)) {
                if (notificationManager.getNotificationChannel(requestedChannel) != null) {
                    return@run requestedChannel
                }
                Log.w(
                    "FirebaseMessaging",
                    "Notification Channel requested (" + requestedChannel +
                        ") has not been created by the app. Manifest configuration, or default, value will be used."
                )
            }
            val defaultChannel = metaData.getString("com.google.firebase.messaging.default_notification_channel_id")
            if (!TextUtils.isEmpty(defaultChannel)) {
                if (notificationManager.getNotificationChannel(defaultChannel) != null) {
                    return@run defaultChannel
                }
                Log.w(
                    "FirebaseMessaging",
                    "Notification Channel set in AndroidManifest.xml has not been created by the app. Default value will be used."
                )
            } else {
                Log.w(
                    "FirebaseMessaging",
                    "Missing Default Notification Channel metadata in AndroidManifest. Default value will be used."
                )
            }
            if (notificationManager.getNotificationChannel("fcm_fallback_notification_channel") == null) {
                val labelId = context.resources
                    .getIdentifier("fcm_fallback_notification_channel_label", "string", context.packageName)
                val channelName: String
                if (labelId == 0) {
                    Log.e(
                        "FirebaseMessaging",
                        "String resource \"fcm_fallback_notification_channel_label\" is not found. Using default string channel name."
                    )
                    channelName = "Misc"
                } else {
                    channelName = context.getString(labelId)
                }
                notificationManager.createNotificationChannel(
                    NotificationChannel("fcm_fallback_notification_channel", channelName, 3)
                )
            }
            "fcm_fallback_notification_channel"
        }
        val ownPackage = context.packageName
        val resources = context.resources
        val ownPackageManager = context.packageManager
        val builder = androidx.core.app.z_2(context, channelId)
        val title = params.getLocalizedString(ownPackage, resources, "gcm.n.title")
        if (!TextUtils.isEmpty(title)) {
            builder.e = androidx.core.app.z_2.b(title)
        }
        // A non-empty body is used both as the content text and as big-text style content.
        val body = params.getLocalizedString(ownPackage, resources, "gcm.n.body")
        if (!TextUtils.isEmpty(body)) {
            builder.f = androidx.core.app.z_2.b(body)
            val bigText = androidx.core.app.t_2()
            bigText.c = androidx.core.app.z_2.b(body)
            builder.d(bigText)
        }
        val iconName = params.getString("gcm.n.icon")
        // Icon order: the named drawable, the named mipmap, the manifest default, the app's own
        // icon, then the system default. Each candidate must be non-zero and pass e_2.a.
        val icon: Int = run {
            if (!TextUtils.isEmpty(iconName)) {
                var iconId = resources.getIdentifier(iconName, "drawable", ownPackage)
                if (iconId != 0 && com.google.firebase.messaging.e_2.a(resources, iconId)) {
                    return@run iconId
                }
                iconId = resources.getIdentifier(iconName, "mipmap", ownPackage)
                if (iconId != 0 && com.google.firebase.messaging.e_2.a(resources, iconId)) {
                    return@run iconId
                }
                Log.w("FirebaseMessaging", "Icon resource $iconName not found. Notification will use default icon.")
            }
            var iconId = metaData.getInt("com.google.firebase.messaging.default_notification_icon", 0)
            if (iconId == 0 || !com.google.firebase.messaging.e_2.a(resources, iconId)) {
                try {
                    iconId = ownPackageManager.getApplicationInfo(ownPackage, 0).icon
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.w("FirebaseMessaging", "Couldn't get own application info: $e")
                }
            }
            if (iconId == 0 || !com.google.firebase.messaging.e_2.a(resources, iconId)) {
                iconId = android.R.drawable.sym_def_app_icon
            }
            iconId
        }
        builder.s.icon = icon
        // sound2 is preferred over sound. A named raw resource becomes a resource URI. "default",
        // or a name with no raw resource, falls back to the default ringtone URI. An empty value
        // means no sound.
        var sound = params.getString("gcm.n.sound2")
        if (TextUtils.isEmpty(sound)) {
            sound = params.getString("gcm.n.sound")
        }
        val soundUri: Uri?
        if (TextUtils.isEmpty(sound)) {
            soundUri = null
        } else if ("default" != sound && resources.getIdentifier(sound, "raw", ownPackage) != 0) {
            soundUri = Uri.parse("android.resource://$ownPackage/raw/$sound")
        } else {
            soundUri = RingtoneManager.getDefaultUri(2)
        }
        if (soundUri != null) {
            val notification = builder.s
            notification.sound = soundUri
            notification.audioStreamType = -1
            notification.audioAttributes = androidx.core.app.y_2.a(
                androidx.core.app.y_2.d(androidx.core.app.y_2.c(androidx.core.app.y_2.b(), 4), 5)
            )
        }
        // Target order: an explicit click action, then link_android or link opened as VIEW, then
        // the app's launch intent. Both explicit intents are limited to this package.
        val clickAction = params.getString("gcm.n.click_action")
        val intent: Intent?
        if (!TextUtils.isEmpty(clickAction)) {
            intent = Intent(clickAction)
            intent.setPackage(ownPackage)
            intent.flags = 268435456
        } else {
            var link = params.getString("gcm.n.link_android")
            if (TextUtils.isEmpty(link)) {
                link = params.getString("gcm.n.link")
            }
            val linkUri: Uri? = if (!TextUtils.isEmpty(link)) Uri.parse(link) else null
            if (linkUri != null) {
                intent = Intent("android.intent.action.VIEW")
                intent.setPackage(ownPackage)
                intent.data = linkUri
            } else {
                intent = ownPackageManager.getLaunchIntentForPackage(ownPackage)
                if (intent == null) {
                    Log.w("FirebaseMessaging", "No activity found to launch app")
                }
            }
        }
        val contentIntent: PendingIntent?
        if (intent == null) {
            contentIntent = null
        } else {
            intent.addFlags(67108864)
            // The message data is copied into the intent minus every key starting with
            // "google.c.", "gcm.n." or "gcm.notification.".
            val data = params.data as Bundle
            val extras = Bundle(data)
            for (extraKey in data.keySet()) {
                if (!extraKey.startsWith("google.c.") && !extraKey.startsWith("gcm.n.") &&
                    !extraKey.startsWith("gcm.notification.")
                ) {
                    continue
                }
                extras.remove(extraKey)
            }
            intent.putExtras(extras)
            if (params.getBoolean("google.c.a.e")) {
                intent.putExtra("gcm.n.analytics_data", params.paramsForAnalyticsIntent())
            }
            // Each PendingIntent takes a new request code from the shared counter, so a later
            // notification does not reuse an earlier one's request code.
            contentIntent = PendingIntent.getActivity(context, requestCodes.incrementAndGet(), intent, 1140850688)
        }
        builder.g = contentIntent
        val deleteIntent: PendingIntent?
        if (!params.getBoolean("google.c.a.e")) {
            deleteIntent = null
        } else {
            val dismissIntent = Intent("com.google.firebase.messaging.NOTIFICATION_DISMISS")
                .putExtras(params.paramsForAnalyticsIntent())
            deleteIntent = PendingIntent.getBroadcast(
                context,
                requestCodes.incrementAndGet(),
                Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.packageName)
                    .putExtra("wrapped_intent", dismissIntent),
                1140850688
            )
        }
        if (deleteIntent != null) {
            builder.s.deleteIntent = deleteIntent
        }
        val colorValue = params.getString("gcm.n.color")
        // An invalid message color falls through to the manifest color resource. A missing
        // resource gives no color.
        val color: Int? = run {
            if (!TextUtils.isEmpty(colorValue)) {
                try {
                    return@run Color.parseColor(colorValue)
                } catch (e: IllegalArgumentException) {
                    Log.w("FirebaseMessaging", "Color is invalid: $colorValue. Notification will use default color.")
                }
            }
            val colorRes = metaData.getInt("com.google.firebase.messaging.default_notification_color", 0)
            if (colorRes != 0) {
                try {
                    context.getColor(colorRes)
                } catch (e: Resources.NotFoundException) {
                    Log.w("FirebaseMessaging", "Cannot find the color resource referenced in AndroidManifest.")
                    null
                }
            } else {
                null
            }
        }
        if (color != null) {
            builder.o = color
        }
        builder.c(!params.getBoolean("gcm.n.sticky"))
        builder.m = params.getBoolean("gcm.n.local_only")
        val ticker = params.getString("gcm.n.ticker")
        if (ticker != null) {
            builder.s.tickerText = androidx.core.app.z_2.b(ticker)
        }
        // priority, visibility and count are each dropped with a warning when out of range:
        // priority outside -2..2 (3 is skipped), visibility outside -1..1, count below 0.
        var priority = params.getInteger("gcm.n.notification_priority")
        if (priority != null) {
            if (priority < -2 || priority > 2) {
                Log.w(
                    "FirebaseMessaging",
                    "notificationPriority is invalid $priority. Skipping setting notificationPriority."
                )
                priority = null
            }
        }
        if (priority != null) {
            builder.j = priority
        }
        var visibility = params.getInteger("gcm.n.visibility")
        if (visibility != null) {
            if (visibility < -1 || visibility > 1) {
                Log.w("NotificationParams", "visibility is invalid: $visibility. Skipping setting visibility.")
                visibility = null
            }
        }
        if (visibility != null) {
            builder.p = visibility
        }
        var count = params.getInteger("gcm.n.notification_count")
        if (count != null) {
            if (count < 0) {
                Log.w("FirebaseMessaging", "notificationCount is invalid: $count. Skipping setting notificationCount.")
                count = null
            }
        }
        if (count != null) {
            builder.i = count
        }
        val eventTime = params.getEventTime()
        if (eventTime != null) {
            // Setting k alongside when marks the event time for display.
            builder.k = true
            builder.s.`when` = eventTime
        }
        val vibrateTimings = params.getVibrateTimings()
        if (vibrateTimings != null) {
            builder.s.vibrate = vibrateTimings
        }
        val lightSettings = params.getLightSettings()
        if (lightSettings != null) {
            val argb = lightSettings[0]
            val onMs = lightSettings[1]
            val offMs = lightSettings[2]
            val notification = builder.s
            notification.ledARGB = argb
            notification.ledOnMS = onMs
            notification.ledOffMS = offMs
            // Bit 1 of flags is set only when both durations are non-zero and cleared otherwise;
            // all other bits are kept. On 500 and off 0 clears it.
            notification.flags = (if (onMs != 0 && offMs != 0) 1 else 0) or (1.inv() and notification.flags)
        }
        // Defaults bits: sound 1, vibration 2, lights 4. When the lights default is on, bit 1 of
        // flags is set as well.
        var defaults = if (params.getBoolean("gcm.n.default_sound")) 1 else 0
        if (params.getBoolean("gcm.n.default_vibrate_timings")) {
            defaults = defaults or 2
        }
        if (params.getBoolean("gcm.n.default_light_settings")) {
            defaults = defaults or 4
        }
        val notification = builder.s
        notification.defaults = defaults
        if ((defaults and 4) != 0) {
            notification.flags = notification.flags or 1
        }
        val tag = params.getString("gcm.n.tag")
        // An empty tag becomes a tag from uptime, so each such message gets its own notification.
        // A repeated explicit tag replaces the earlier notification, because the id is always 0.
        val notificationTag = if (TextUtils.isEmpty(tag)) "FCM-Notification:" + SystemClock.uptimeMillis() else tag
        if (download != null) {
            try {
                // The wait is capped at 5 seconds. Timeout or interrupt closes the download, and
                // an interrupt restores the thread's flag. In every failure case the notification
                // is still shown without the picture.
                val bitmap = Tasks.await(Preconditions.checkNotNull(download.d), 5L, TimeUnit.SECONDS) as Bitmap?
                val largeIcon: IconCompat?
                if (bitmap == null) {
                    largeIcon = null
                } else {
                    // The bitmap is scaled down for the large icon, and the full bitmap goes to
                    // the big-picture style.
                    val reduced = NotificationCompat.reduceLargeIconSize(builder.a, bitmap)
                    largeIcon = IconCompat(1)
                    largeIcon.b = reduced
                }
                builder.h = largeIcon
                val bigPicture = androidx.core.app.s_2()
                val picture: IconCompat?
                if (bitmap == null) {
                    picture = null
                } else {
                    picture = IconCompat(1)
                    picture.b = bitmap
                }
                bigPicture.c = picture
                bigPicture.d = null
                bigPicture.e = true
                builder.d(bigPicture)
            } catch (e: ExecutionException) {
                Log.w("FirebaseMessaging", "Failed to download image: " + e.cause)
            } catch (e: InterruptedException) {
                Log.w("FirebaseMessaging", "Interrupted while downloading image, showing notification without it")
                download.close()
                Thread.currentThread().interrupt()
            } catch (e: TimeoutException) {
                Log.w("FirebaseMessaging", "Failed to download image in time, showing notification without it")
                download.close()
            }
        }
        if (Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Showing notification")
        }
        ((secondary as FirebaseMessagingService).getSystemService("notification") as NotificationManager)
            .notify(notificationTag, 0, builder.a())
        return true
    }

    /** Picks the extractor for the stream: content type first, then the URI, then the default order. */
    @Throws(UnrecognizedFormatException::class)
    fun prepareExtractor(
        reader: DataReader,
        uri: Uri,
        responseHeaders: Map<String, List<String>>,
        position: Long,
        length: Long,
        output: ExtractorSink
    ) {
        // A new input replaces tertiary on every call. Once an extractor has been chosen, later
        // calls keep it and only swap the input.
        val input = DefaultExtractorInput(reader, position, length)
        tertiary = input
        if (secondary as Extractor? != null) {
            return
        }
        val factory = primary as ExtractorsFactory
        // Candidate order is built while holding the factory's lock: the Content-Type type first,
        // then the URI type unless it is the same, then the rest of the default order. No type is
        // added twice.
        val extractors: Array<Extractor> = synchronized(factory) {
            val defaultOrder = ExtractorsFactory.DEFAULT_ORDER
            val list = ArrayList<Extractor>(16)
            val contentTypes = responseHeaders["Content-Type"]
            var mimeType: String? =
                if (contentTypes != null && !contentTypes.isEmpty()) contentTypes[0] else null
            val fileType: Int
            if (mimeType != null) {
                // Aliases are normalised before lookup. For example, "audio/mp3" becomes
                // "audio/mpeg" and maps to 7. With a ".mp4" URI giving 8, those two go first and
                // the other fourteen follow.
                mimeType = when (mimeType) {
                    "audio/x-flac" -> "audio/flac"
                    "audio/x-wav" -> "audio/wav"
                    "audio/mp3" -> "audio/mpeg"
                    else -> mimeType
                }
                fileType = when (mimeType) {
                    "audio/eac3-joc", "audio/ac3", "audio/eac3" -> 0
                    "audio/ac4" -> 1
                    "audio/amr-wb", "audio/amr", "audio/3gpp" -> 3
                    "audio/flac" -> 4
                    "video/x-flv" -> 5
                    "video/webm", "audio/x-matroska", "application/webm", "audio/webm", "video/x-matroska" -> 6
                    "audio/mpeg" -> 7
                    "application/mp4", "audio/mp4", "video/mp4" -> 8
                    "audio/ogg" -> 9
                    "video/mp2p" -> 10
                    "video/mp2t" -> 11
                    "audio/wav" -> 12
                    "text/vtt" -> 13
                    "image/jpeg" -> 14
                    "audio/midi" -> 15
                    "video/x-msvideo" -> 16
                    else -> -1
                }
            } else {
                fileType = -1
            }
            if (fileType != -1) {
                ExtractorsFactory.addExtractors(fileType, list)
            }
            val uriType = Checks.inferFileType(uri)
            if (uriType != -1 && uriType != fileType) {
                ExtractorsFactory.addExtractors(uriType, list)
            }
            for (index in 0 until 16) {
                val type = defaultOrder[index]
                if (type != fileType && type != uriType) {
                    ExtractorsFactory.addExtractors(type, list)
                }
            }
            list.toTypedArray()
        }
        // A single candidate is used without sniffing.
        if (extractors.size != 1) {
            for (extractor in extractors) {
                try {
                    // The first extractor whose sniff returns true wins. EOFException counts as no
                    // match and moves to the next.
                    if (extractor.sniff(input)) {
                        secondary = extractor
                        break
                    }
                } catch (e: EOFException) {
                } finally {
                    // After each sniff the input must be unmoved unless it matched, and the peek
                    // position is reset so the next sniff starts at the beginning.
                    Checks.checkState(secondary as Extractor? != null || input.position == position)
                    input.peekPosition = 0
                }
            }
            // When nothing matched, the exception lists every candidate's simple class name in the
            // order tried.
            if (secondary as Extractor? == null) {
                val names = StringBuilder()
                for (index in extractors.indices) {
                    names.append(extractors[index].javaClass.simpleName)
                    if (index < extractors.size - 1) {
                        names.append(", ")
                    }
                }
                val message = StringBuilder("None of the available extractors (")
                    .append(names.toString())
                    .append(") could read the stream.")
                    .toString()
                throw UnrecognizedFormatException(message, null, false, 1)
            }
        } else {
            secondary = extractors[0]
        }
        (secondary as Extractor).init(output)
    }

    companion object {

        @JvmStatic
        fun rename(file: File, target: File) {
            // A directory at the target is deleted first, because renameTo onto an existing
            // directory fails. Both failures are only logged, so callers can't tell whether the
            // rename happened.
            if (target.isDirectory && !target.delete()) {
                Log.e("AtomicFile", "Failed to delete file which is a directory $target")
            }
            if (!file.renameTo(target)) {
                Log.e("AtomicFile", "Failed to rename $file to $target")
            }
        }

        @JvmStatic
        suspend fun recordOnIo(
            runner: TaskRunner,
            name: String,
            type: com.moloco.sdk.acm.db.c_2,
            value: Long,
            tags: ArrayList<*>
        ) {
            // The recording coroutine runs on Dispatchers.IO, and the caller suspends until it
            // finishes.
            withContext(
                Dispatchers.IO,
                com.moloco.sdk.acm.eventprocessing.c_2(name, runner, type, value, tags, null)
                    as suspend CoroutineScope.() -> Any?
            )
        }

        @JvmStatic
        suspend fun executeRequest(runner: TaskRunner, url: String): Any? {
            // Builds a GET for the given URL with timeouts set through DeferredCall on this
            // runner. The client comes from tertiary, as stored by the kind-22 constructor.
            val client = runner.tertiary as HttpClient
            val builder = RequestBuilder()
            UrlParser.takeFrom(builder.url, url)
            RequestTimeouts.configure(builder, DeferredCall(runner, 9))
            builder.setMethod(HttpMethod.GET)
            return HttpStatement(builder, client).execute()
        }

        @JvmStatic
        suspend fun runAdTask(runner: TaskRunner, ad: Ad): Any? {
            // Runs the ad task on the main context from the runner's dispatcher provider and
            // returns its result.
            return withContext(
                (runner.secondary as DispatcherProvider).mainContext(),
                SuspendTask(ad, null, 15) as suspend CoroutineScope.() -> Any?
            )
        }

        @JvmStatic
        fun launchAdTask(
            runner: TaskRunner,
            ad: Ad,
            transition: Transition,
            startCallback: Callback? = null,
            endCallback: Callback? = null
        ) {
            (runner.primary as CoroutineScope).launch(
                (runner.secondary as DispatcherProvider).workerContext(),
                block = AdTask(runner, ad, transition, startCallback, endCallback, null, 4)
                    as suspend CoroutineScope.() -> Unit
            )
        }

        @JvmStatic
        fun logDebug(message: String) {
            // Every message gets the cache's log tag and the current thread's name.
            MolocoLogger.debugBuildLog(
                "ServerBidTokenCache",
                "[Thread: " + Thread.currentThread().name + "][sbt] " + message
            )
        }

        @JvmStatic
        @Throws(IOException::class)
        fun awaitTask(task: Task<*>): Any? {
            // Waits at most 30 seconds. An IOException or RuntimeException cause is rethrown as
            // is, any other cause is wrapped in IOException, and interrupt or timeout become
            // IOException("SERVICE_NOT_AVAILABLE").
            try {
                return Tasks.await(task, 30L, TimeUnit.SECONDS)
            } catch (e: ExecutionException) {
                val cause = e.cause
                if (cause is IOException) {
                    throw cause
                }
                if (cause is RuntimeException) {
                    throw cause
                }
                throw IOException(e)
            } catch (e: InterruptedException) {
                throw IOException("SERVICE_NOT_AVAILABLE", e)
            } catch (e: TimeoutException) {
                throw IOException("SERVICE_NOT_AVAILABLE", e)
            }
        }
    }
}
