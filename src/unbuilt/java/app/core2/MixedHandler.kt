/*
 * Implements many unrelated callback, provider and reader interfaces in one class, and chooses
 * behavior from the integer type and two untyped slots, primary and secondary. Each secondary
 * constructor fixes a type code and fills the slots with the objects that a matching method later
 * casts back. A method therefore works only on an instance built by the constructor that supplies
 * its slot types; any other instance fails the cast. Methods that serve two roles, such as a(),
 * e(), z() and toString(), branch on type. Some methods keep mutable state in the slots, for
 * example the serializer cache, the track-output array and the transport-stream reader map.
 */
package app.core2

import ads.container.ContainerLogging
import ads.container.MraidWebView
import ads.render.InjectedScript
import ads.render.ScriptTiming
import analytics.AnalyticsEventSink
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.WindowInsetsAnimation
import androidx.core.graphics.Insets
import androidx.media.AudioAttributesCompat
import androidx.media2.common.MediaItem
import androidx.media2.player.a1_2
import androidx.media2.player.b1_2
import androidx.media2.player.v0_2
import androidx.media2.player.w0_2
import androidx.work.impl.WorkDatabase
import bits.BitReader
import bytes.ParsableBytes
import bytes.TimeAdjuster
import callbacks.CallbackTarget
import checks.Requirements
import clxevents.ClxEventReceiver
import colors.ColorMath
import com.google.ads.mediation.mintegral.MintegralMediationAdapter
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.mbridge.msdk.out.SDKInitStatusListener
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.publisher.c1_2
import config.AppConfig
import crash.StackTraceTrimmer
import events.EventReceiver
import extract.ExtractorOutputSink
import extractor.TrackProvider
import extractor.TrackSink
import formats.FormatBuilder
import formats.MimeTypeUtils
import helpers.BidLoaderHelper
import inject.InstanceHolder
import inject.InstanceProvider
import inject.LazyProvider
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.lang.ref.SoftReference
import java.util.Collections
import java.util.LinkedHashSet
import java.util.Locale
import jobs.CoroutineBlock
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import kotlin.math.max
import kotlin.math.min
import kotlin.reflect.KClass
import kotlinx.coroutines.BuildersKt
import kotlinx.serialization.KSerializer
import loading.ManifestLoader
import logging.LogExtensions
import manifests.CopyableManifest
import nodes.NodeTreeSet
import numbers.Rounding
import palette.PixelReader
import palette.SamplingSpec
import parsing.ParseInput
import pmt.PmtSectionReader
import progressions.ProgressionMath
import reflection.ClassMapping
import reflection.ValueHolder
import sampling.SampleSource
import sampling.SampleSources
import scriptsupport.ScriptInstaller
import serialcache.CacheEntry
import serialcache.ClassCache
import serialcache.SerializerBox
import serialcache.SerializerCache
import service.ContextBoundService
import sqlstore.BoundQuery
import sqlstore.Database
import streams.ContextStreamSource
import streams.StreamSource
import streams.StreamSourceFactory
import subtitle.CueTimeline
import subtitle.SubtitleCue
import taskregistry.TaskRegistry
import tracks.TrackEntry
import ts.SectionPayloadHolder
import ts.SectionReader
import ts.TrackIdGenerator
import ts.TsState
import util.ArraySearch
import util.Checks
import webview.script.DocumentStartScriptLog

/**
 * The slots are var because several constructors call the primary constructor with nulls and then
 * assign freshly built objects to them.
 */
class MixedHandler(
    val type: Int,
    var primary: Any?,
    var secondary: Any?
) : a1_2, OnCompleteListener<Any?>, SDKInitStatusListener,
    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.g_2,
    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.e_2,
    InstanceProvider, SerializerCache, StreamSourceFactory, SectionReader, StackTraceTrimmer, CueTimeline,
    ManifestLoader {

    /**
     * With type 11 this reports that the skip button was shown; any other type reports a
     * successful ad load.
     */
    override fun a() {
        when (this.type) {
            11 -> {
                MolocoLogger.info("TemplateFullscreenAd", "Skip button shown, triggering listener callback")
                val fullscreenAd = primary as c1_2
                MolocoLogger.info("FullscreenAdImpl", "Template ad skip button shown, triggering reward callback")
                // The reward callback runs before the listener hears about the skip button. Either
                // may be null, and a null one is simply not called.
                val rewardCallback = fullscreenAd.b.u
                if (rewardCallback != null) {
                    rewardCallback.invoke()
                }
                val listener = fullscreenAd.c
                if (listener != null) {
                    listener.a()
                }
            }
            else -> {
                MolocoLogger.info("WebviewAd", "Ad load successful, start collecting playlist item displaying events")
                val ad = primary as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.a_2
                val renderer = ad.d
                val playlist = ad.c
                // Starts collecting playlist display events on the renderer's coroutine scope
                // before the wrapped listener in secondary is told that loading succeeded.
                BuildersKt.c(renderer.e, null, null, CoroutineBlock(renderer, playlist, null, 21), 3)
                (secondary as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.e_2).a()
            }
        }
    }

    /**
     * Passes the error unchanged to the wrapped listener in secondary.
     */
    override fun m(throwable: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2) {
        (secondary as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.e_2).m(throwable)
    }

    override fun e(throwable: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c_2) {
        when (type) {
            // The fullscreen ad in primary gets the error first, then the renderer in secondary is
            // destroyed, so the ad never sees a destroyed renderer during its callback.
            11 -> {
                (this.primary as c1_2).e(throwable)
                (this.secondary as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.m_2).destroy()
            }
            else -> {
                (this.secondary as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.e_2).e(throwable)
            }
        }
    }

    /**
     * Syncs the COPPA status from the Google Mobile Ads request configuration into the mediated
     * SDK, then reports success to the waiting callback.
     */
    override fun onInitSuccess() {
        val ctx = primary as Context
        val mTGSDK = MintegralMediationAdapter.e
        val tagForChildDirectedTreatment: Int =
            MobileAds.getRequestConfiguration().tagForChildDirectedTreatment
        val underAgeOfConsent: Int = MobileAds.getRequestConfiguration().tagForUnderAgeOfConsent
        // A value of 1 in either field wins. For example, child-directed 0 with under-age 1 sets
        // true. If neither field is 1 or 0, setCoppaStatus is not called and the SDK keeps its
        // current status.
        if (tagForChildDirectedTreatment == 1 || underAgeOfConsent == 1) {
            mTGSDK.setCoppaStatus(ctx, true)
        } else if (tagForChildDirectedTreatment == 0 || underAgeOfConsent == 0) {
            mTGSDK.setCoppaStatus(ctx, false)
        }
        (secondary as InitializationCompleteCallback).onInitializationSucceeded()
    }

    override fun onInitFail(status: String?) {
        // Wraps the SDK's status text in an adapter error. The callback receives only its message,
        // and the full error is logged afterwards.
        val adError = BidLoaderHelper.createAdapterError(105, status)
        (secondary as InitializationCompleteCallback).onInitializationFailed(adError.message)
        Log.w(MintegralMediationAdapter.TAG, adError.toString())
    }

    override fun createDataSource(): StreamSource {
        // The data source from secondary is wrapped together with the stored application context.
        return ContextStreamSource(
            this.primary as Context,
            (this.secondary as v0_2).createDataSource()
        )
    }

    override fun trimStackTrace(array: Array<StackTraceElement>): Array<StackTraceElement> {
        // Traces of 1024 frames or fewer are returned as given; the limit is checked again before
        // and after trimming.
        if (array.size <= 1024) {
            return array
        }
        val trimmers = this.primary as Array<StackTraceTrimmer>
        var array2 = array
        // Only the first trimmer in the array is consulted, and the loop stops early once the
        // trace fits.
        for (i in 0 until 1) {
            val trimmer = trimmers[i]
            if (array2.size <= 1024) {
                break
            }
            array2 = trimmer.trimStackTrace(array)
        }
        // If the trace is still over the limit, the tracker in secondary makes the final cut.
        if (array2.size > 1024) {
            return (this.secondary as com.moloco.sdk.internal.services.usertracker.a_2).j(array2)
        }
        return array2
    }

    /**
     * Returns a serializer for kClass, memoized per Java class through a soft reference that the
     * garbage collector may clear.
     */
    override fun getSerializer(kClass: KClass<*>): KSerializer<*> {
        val found: Any? = (this.secondary as ClassCache).get(ClassMapping.javaClassOf(kClass))
        val cachedSerializer = found as CacheEntry
        // First read happens without a lock; if the soft reference was cleared or never set, the
        // entry is re-checked under its own monitor.
        var box: Any? = cachedSerializer.ref.get()
        if (box == null) {
            synchronized(cachedSerializer) {
                box = cachedSerializer.ref.get()
                // Rechecking inside the lock means concurrent callers build at most one serializer
                // per entry; the factory function in primary is then called once per clear.
                if (box == null) {
                    box = SerializerBox((this.primary as (KClass<*>) -> KSerializer<*>).invoke(kClass))
                    cachedSerializer.ref = SoftReference(box)
                }
            }
        }
        return (box as SerializerBox).serializer
    }

    /**
     * Fills the secondary TrackSink array, one output per format in the primary list, with
     * matching indexes.
     */
    fun createTrackOutputs(
        trackOutput: TrackProvider,
        idGenerator: TrackIdGenerator
    ) {
        val outputs = secondary as Array<TrackSink?>
        for (i in outputs.indices) {
            // Each output gets a fresh track id. checkInitialized is called before trackId and
            // formatId are read.
            idGenerator.generateNewId()
            idGenerator.checkInitialized()
            val output = trackOutput.track(idGenerator.trackId, 3)
            val format = (primary as List<*>)[i] as androidx.media3.common.b_2
            val mimeType = format.m
            val isClosedCaption = "application/cea-608" == mimeType || "application/cea-708" == mimeType
            // Only CEA-608 and CEA-708 caption formats are accepted; any other MIME type fails the
            // requirement.
            Requirements.require("Invalid closed caption MIME type provided: $mimeType", isClosedCaption)
            var id = format.a
            // If a format has no id of its own, the generator's current formatId is used.
            if (id == null) {
                idGenerator.checkInitialized()
                id = idGenerator.formatId
            }
            val builder = FormatBuilder()
            builder.id = id
            builder.sampleMimeType = MimeTypeUtils.normalize(mimeType)
            builder.selectionFlags = format.e
            builder.roleFlags = format.d
            builder.captionChannel = format.F
            builder.initData = format.p
            // The new format copies only the MIME type, selection and role flags, caption channel
            // and init data from the given format.
            output.format(androidx.media3.common.b_2(builder))
            outputs[i] = output
        }
    }

    /**
     * Averages sampled pixel colors inside rect, clipped to the bitmap.
     */
    fun dominantColor(bitmap: Bitmap, rect: Rect): Int {
        val spec = this.primary as SamplingSpec

        // limit the depth of the source rect to be within the bounds of the source bitmap
        val safezoneRectF = Rect(
            max(0, rect.left),
            max(0, rect.top),
            min(bitmap.width, rect.right),
            min(bitmap.height, rect.bottom)
        )

        // A rect that lies wholly outside the bitmap clips to empty and yields the fallback color
        // without reading pixels.
        if (safezoneRectF.isEmpty) {
            return spec.fallbackColor
        }

        val buffer = (this.secondary as PixelReader).readPixels(bitmap, safezoneRectF)

        val width = safezoneRectF.width()
        val height = safezoneRectF.height()
        val sampleSize = spec.sampleSize
        // Step is the clipped area divided by sampleSize squared, limited by minStep and maxStep
        // and rounded. For example, a 200x100 area with sampleSize 10 gives 200; with maxStep 50
        // it becomes 50.
        val step = Rounding.roundToInt(
            ColorMath.clamp(spec.minStep, spec.maxStep, (width * height).toFloat() / (sampleSize * sampleSize))
        )
        // The alpha channel is averaged only when the bitmap has alpha; otherwise three channels
        // are used.
        val components = if (bitmap.hasAlpha()) 4 else 3
        val sums = FloatArray(components)
        val lastIndex = buffer.size - 1

        if (step <= 0) {
            throw IllegalArgumentException("Step must be positive, was: $step.")
        }
        // Sampling visits buffer indexes 0, step, 2*step and so on up to the last reachable index.
        // For example, lastIndex 9 with step 4 visits 0, 4 and 8, which gives a count of 3.
        val progressionLastElement: Int = ProgressionMath.lastElement(0, lastIndex, step)
        var count = 0L
        if (progressionLastElement >= 0) {
            var i = 0
            while (true) {
                val pixel = buffer[i]
                sums[0] += ColorMath.red(pixel)
                sums[1] += ColorMath.green(pixel)
                sums[2] += ColorMath.blue(pixel)
                if (components > 3) sums[3] += ColorMath.alpha(pixel)
                count++
                if (i == progressionLastElement) break
                i += step
            }
        }

        // Each channel mean is its sum divided by the number of sampled pixels.
        val mean = FloatArray(components)
        mean[0] = sums[0] / count
        mean[1] = sums[1] / count
        mean[2] = sums[2] / count
        if (components > 3) mean[3] = sums[3] / count
        return if (components > 3) Color.argb(mean[3], mean[0], mean[1], mean[2])
        else Color.rgb(mean[0], mean[1], mean[2])
    }

    override fun z(e: androidx.media2.common.e_2) {
        // Type 4 reports an audio-attributes change; any other type reports a current-media-item
        // change.
        when (type) {
            4 -> {
                e.onAudioAttributesChanged(secondary as b1_2, primary as AudioAttributesCompat)
            }
            else -> {
                e.onCurrentMediaItemChanged((secondary as w0_2).a, primary as MediaItem)
            }
        }
    }

    /**
     * Once the task finishes, whatever the outcome, its completion source is removed from the
     * registry's pending set under the registry lock.
     */
    override fun onComplete(task: Task<Any?>) {
        val registry = primary as TaskRegistry
        val source = secondary as TaskCompletionSource<*>
        synchronized(registry.lock) {
            registry.pendingSources.remove(source)
        }
    }

    override fun ignoreSection(timeAdjuster: TimeAdjuster, output: ExtractorOutputSink, idGenerator: TrackIdGenerator) {
    }

    /**
     * Parses a program table section and registers a program-map reader for each program PID not
     * seen before.
     */
    override fun consume(data: ParsableBytes) {
        val state = secondary as TsState
        val readers = state.readers
        val bits = primary as BitReader
        // Only a section with table id 0 and the section-syntax bit set is parsed; any other
        // section is ignored.
        if (data.readUnsignedByte() == 0 && (data.readUnsignedByte() and 0x80) != 0) {
            // Skips the rest of the section header, so each later 4-byte group is one program
            // entry. For example, 12 bytes left gives 3 entries.
            data.skipBytes(6)
            val count = data.bytesLeft() / 4
            for (index in 0 until count) {
                // Each entry is read into the 4-byte BitReader buffer, and the position is reset
                // so the bit reads start at the entry's first byte.
                data.readBytes(bits.data, 0, 4)
                bits.setPosition(0)
                val programNumber = bits.readBits(16)
                bits.skipBits(3)
                // Program number 0 carries a network PID, which is skipped and registers nothing.
                if (programNumber == 0) {
                    bits.skipBits(13)
                } else {
                    val pid = bits.readBits(13)
                    // A PID that already has a reader is left alone, so duplicate entries neither
                    // replace readers nor raise remainingPmts.
                    if (readers.get(pid) == null) {
                        readers.put(pid, SectionPayloadHolder(PmtSectionReader(state, pid)))
                        state.remainingPmts++
                    }
                }
            }
            // Unless the state's mode is 2, the reader for PID 0 is dropped after one table, so
            // later tables of this kind are not parsed again.
            if (state.mode != 2) {
                readers.remove(0)
            }
        }
    }

    /**
     * Logs the message only when verbose logging is enabled for the tag, then forwards named
     * events.
     */
    fun onMessageReceived(p0: Int, p1: Bundle) {
        val locale = Locale.US
        val resultString = "Analytics listener received message. ID: $p0, Extras: $p1"
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", resultString, null)
        }

        val name = p1.getString("name")
        // A message without a "name" extra is only logged.
        if (name != null) {
            // A missing "params" bundle becomes an empty one, so routing and logging still get a
            // bundle.
            val internalInfo = p1.getBundle("params") ?: Bundle()
            val listener: AnalyticsEventSink?
            if ("clx" == internalInfo.getString("_o")) {
                listener = primary as ClxEventReceiver?
            } else {
                listener = secondary as EventReceiver?
            }
            listener?.logEvent(name, internalInfo)
        }
    }

    /**
     * Returns null both when no row matches the key and when the stored long_value is null.
     */
    fun getLongValue(key: String): Long? {
        val database = primary as Database
        val query = BoundQuery.acquire(1, "SELECT long_value FROM Preference where `key`=?")
        query.bindString(1, key)
        database.assertNotMainThread()
        val cursor: Cursor = database.query(query)
        try {
            return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
        } finally {
            cursor.close()
            query.release()
        }
    }

    /**
     * Inserts the preference inside a transaction on the primary database.
     */
    fun insertPreference(preference: PreferenceEntry) {
        val database = primary as Database
        database.assertNotMainThread()
        database.beginTransaction()
        try {
            (secondary as com.moloco.sdk.acm.db.e_2).e(preference)
            // The transaction is marked successful only if the insert returned normally;
            // endTransaction runs in every case.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * True when either dispatcher still has pending nodes.
     */
    fun hasPending(): Boolean {
        return !(((secondary as ServiceDispatcher).pending as NodeTreeSet).isEmpty() &&
            ((primary as ServiceDispatcher).pending as NodeTreeSet).isEmpty())
    }

    override fun getEventTimeCount(): Int {
        return (this.secondary as LongArray).size
    }

    /**
     * Returns the cue that ArraySearch.floorIndex finds for time. The result is empty when there
     * is no such index or when that cue is the EMPTY marker, which is compared by identity.
     */
    override fun getCues(time: Long): List<SubtitleCue> {
        val indexOfLargestYLessThan =
            ArraySearch.floorIndex(this.secondary as LongArray, time, false)
        if (indexOfLargestYLessThan != -1) {
            val cues = primary as Array<SubtitleCue>
            val cue = cues[indexOfLargestYLessThan]
            if (cue !== SubtitleCue.EMPTY) {
                return Collections.singletonList(cue)
            }
        }
        return Collections.emptyList()
    }

    override fun getNextEventTimeIndex(time: Long): Int {
        val times = this.secondary as LongArray
        val index = ArraySearch.ceilIndex(times, time, false)
        // A ceiling index equal to the array size means no event time at or after time, reported
        // as -1.
        return if (index < times.size) {
            index
        } else
            -1
    }

    override fun getEventTime(i: Int): Long {
        val times = this.secondary as LongArray
        // The index must lie within the event-time array; otherwise checkArgument rejects it.
        Checks.checkArgument(i >= 0)
        Checks.checkArgument(i < times.size)
        return times[i]
    }

    override fun b() {
        (this.primary as c1_2).b()
    }

    /**
     * Registers script as a document-start script in the web view. If the web view lacks that
     * feature, this only logs and returns.
     */
    fun injectScript(value: String?, script: InjectedScript) {
        val logger = ContainerLogging.logger
        val webView = this.primary as MraidWebView

        if (!BidLoaderHelper.isFeatureSupported("DOCUMENT_START_SCRIPT")) {
            LogExtensions.log(logger, 5, "ScriptInjector", DocumentStartScriptLog(script, 0))
            return
        }

        // Determine target origins
        val restrictToOrigin = script.restrictToOrigin
        val originsSet = if (value != null && restrictToOrigin) {
            setOf(value)
        } else if (restrictToOrigin) {
            setOf("https://localhost")
        } else {
            setOf("*")
        }

        val source = script.source

        // Wait for the DOM to be ready when the script asks for it
        val processedScript = when (script.timing) {
            // Wraps the source so it runs once DOMContentLoaded fires, or runs at once if parsing
            // has already finished.
            ScriptTiming.DOM_CONTENT_LOADED -> {
                """
        (function() {
          if (document.readyState === 'loading') {
            document.addEventListener('DOMContentLoaded', function() {
              ${source}
            });
          } else {
            ${source}
          }
        })();
    """.trimIndent()
            }
            else -> source
        }

        // The install call comes before the success log, so that log follows only an install that
        // did not throw.
        ScriptInstaller.addDocumentStartScript(webView, processedScript, originsSet)

        // Log the injection
        LogExtensions.log(logger, 3, "ScriptInjector", DocumentStartScriptLog(script, 1))
    }

    /**
     * Builds a service from the lazily provided config and the held coroutine context, creating a
     * new one on each call.
     */
    override fun get(): Any {
        val config = (primary as LazyProvider).get() as AppConfig
        val context = (this.secondary as InstanceHolder).instance as CoroutineContext
        return ContextBoundService(config, context)
    }

    @Throws(IOException::class)
    override fun load(
        uri: Uri,
        input: ParseInput
    ): Any {
        // Loads through the wrapped loader in primary, then narrows to the stream keys in
        // secondary.
        val manifest = (primary as ManifestLoader).load(uri, input) as CopyableManifest
        // A null or empty key list returns the manifest as loaded, without copying.
        val keys = secondary as List<*>?
        return if (keys != null && !keys.isEmpty()) manifest.copy(keys) as CopyableManifest else manifest
    }

    /**
     * With hinting, the node is queued in primary. Otherwise it goes to secondary only if primary
     * does not already have it pending.
     */
    fun updateSet(node: androidx.compose.ui.node.a_2, hinting: Boolean) {
        val controller = primary as ServiceDispatcher
        if (hinting) {
            controller.add(node)
        } else if (!(controller.pending as NodeTreeSet).contains(node)) {
            (secondary as ServiceDispatcher).add(node)
        }
    }

    override fun toString(): String {
        return when (type) {
            // Type 3 prints the lower and upper insets set by the WindowInsetsAnimation.Bounds
            // constructor.
            3 -> "Bounds{lower=" + (primary as Insets) + " upper=" + (secondary as Insets) + "}"
            else -> super.toString()
        }
    }

    constructor(c: Int) : this(c, null, null) {
        when (c) {
            // Type 29 makes a 512-byte growable buffer in primary with a DataOutputStream over it
            // in secondary, so bytes written through secondary collect in primary.
            29 -> {
                val baos = ByteArrayOutputStream(512)
                primary = baos
                secondary = DataOutputStream(baos)
            }
            else -> {
                primary = ServiceDispatcher(29)
                secondary = ServiceDispatcher(29)
            }
        }
    }

    /**
     * The flag argument is ignored; both slots stay null.
     */
    constructor(type: Int, flag: Boolean) : this(type, null, null)

    /**
     * The argument order is swapped: holder becomes primary and target becomes secondary.
     */
    constructor(target: Any?, holder: ValueHolder, type: Int) : this(type, holder, target)

    /**
     * The dispatcher argument is not stored.
     */
    constructor(items: List<*>, dispatcher: ServiceDispatcher, recorder: com.moloco.sdk.acm.recorder.c_2) :
        this(10, items, recorder)

    constructor(function: Function1<*, *>, target: CallbackTarget) : this(21, function as Lambda<*>, target)

    constructor(spec: SamplingSpec, reader: PixelReader) : this(22, spec, reader)

    constructor(webView: MraidWebView) : this(24, webView, LinkedHashSet<Any?>())

    /**
     * Type 0 pairs the database with an insert helper built on it, as getLongValue and
     * insertPreference require.
     */
    constructor(database: WorkDatabase) : this(0, database, com.moloco.sdk.acm.db.e_2(database))

    /**
     * Type 18 stores the trimmers with a fallback tracker that trimStackTrace uses when trimming
     * falls short.
     */
    constructor(trimmers: Array<StackTraceTrimmer>) :
        this(18, trimmers, com.moloco.sdk.internal.services.usertracker.a_2(20))

    /**
     * The output array matches the item list in length. Type 25 uses TrackEntry slots, and any
     * other type uses TrackSink slots that createTrackOutputs fills.
     */
    constructor(items: List<*>, type: Int) : this(type, null, null) {
        when (type) {
            25 -> {
                primary = items
                secondary = arrayOfNulls<TrackEntry>(items.size)
            }
            else -> {
                primary = items
                secondary = arrayOfNulls<TrackSink>(items.size)
            }
        }
    }

    /**
     * Type 14 pairs a serializer factory with an empty ClassCache for getSerializer.
     */
    constructor(factory: Function1<*, *>) : this(14, factory, ClassCache())

    constructor(context: Context, s1: String) : this(16, null, null) {
        val source = v0_2(s1)
        // The application context is stored rather than the context that was passed in.
        primary = context.applicationContext
        secondary = source
    }

    constructor(bounds: WindowInsetsAnimation.Bounds) : this(
        3,
        Insets.toCompatInsets(bounds.lowerBound),
        Insets.toCompatInsets(bounds.upperBound)
    )

    constructor(sampleSource: SampleSource, values: IntArray) : this(2, SampleSources.wrap(sampleSource), values)

    /**
     * Type 17 uses a 4-byte BitReader buffer, sized for one program entry in consume.
     */
    constructor(state: TsState) : this(17, BitReader(ByteArray(4), 4, 14, 0.toShort()), state)

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun writeInt32(output: DataOutputStream, value: Long) {
            // Writes the low 32 bits of value in big-endian order and drops higher bits. For
            // example, 0x100000102 writes 00 00 01 02.
            output.writeByte((value ushr 24).toInt() and 0xFF)
            output.writeByte((value ushr 16).toInt() and 0xFF)
            output.writeByte((value ushr 8).toInt() and 0xFF)
            output.writeByte(value.toInt() and 0xFF)
        }
    }
}
