/*
 * Holds two untyped slots, first and second, whose contents are chosen by the integer kind and the
 * constructor used, and exposes many unrelated operations that each cast those slots to the types
 * they expect. Calling a method on a holder built for a different kind ends in a
 * ClassCastException, so each caller must pair a method with the constructor that filled the slots
 * it reads. Several groups of methods share one layout: the ad event tasks read an EventTarget
 * from first and a source label from second, then log through logTask and launch an action on the
 * controller's main dispatcher. The media methods read a Context and a codec source to build
 * renderer arrays, or a format list and an output array to create caption tracks. The WebVTT parse
 * reuses a byte reader and a CSS parser that the kind 25 constructor allocates once.
 */
@file:Suppress("UNCHECKED_CAST")

package app.dispatch4

import android.content.Context
import android.content.IntentFilter
import android.media.MediaCodec
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem

import androidx.core.view.i0_2
import androidx.core.view.s0_2
import androidx.media2.common.MediaItem
import androidx.media2.exoplayer.external.Format
import androidx.media2.player.a1_2
import androidx.media2.player.b1_2
import androidx.media2.player.c1_2
import androidx.media2.player.r_2
import androidx.media2.player.t_2
import androidx.media2.player.w0_2
import androidx.media2.player.x0_2

import adutil.ClickInfo
import adutil.Outcome
import adutil.ResultCallback
import adutil.Ui
import adutil.Urls
import adutil.Values
import adview.AdController
import adview.AdViewController
import adview.AdViewListener
import adview.ControlledTargetAction
import adview.HandlerNotification
import adview.IndexedTargetAction
import adview.LockVisibilityAction
import adview.ProgressAction
import adview.ScheduleAction
import adview.TransitionCallback
import adviews.AdView
import adviews.AdViewTask
import app.AppContext
import audio.AudioOutput
import audio.AudioRenderer
import audio.DefaultEncodings
import audio.OutputCapabilities
import audio.Processor
import audio.SilenceProcessor
import audio.SinkDefaults
import audio.SpeedProcessor
import audio.StreamFormat
import audio.TripleHolder
import charsets.Encodings
import checks.Checks
import codec.CodecSelector
import compat.AnimatorListener
import compat.DelegateCallback
import compat.DelegateImpl
import components.Component
import core.ComponentDependency
import core.ContextComponent
import cuedelivery.CueEmitter
import diagnostics.ErrorLog
import errors.Failures
import events.EventTarget
import events.HolderCallback
import exoplayer.ComponentListener
import exoplayer.MediaRenderer
import extract.OutputProvider
import extract.TrackWriter
import extractor.CaptionReader
import extractor.ExtractorInstance
import extractor.SampleOutput
import extractor.TrackProvider
import faults.Unreachable
import flow.Branches
import handlers.PrimaryHandler
import handlers.SecondaryHandler
import inject.Factory
import inject.InstanceFactory
import inject.Provider
import lists.ItemLists
import lists.ItemSource
import loader.LoadListener
import loader.LoadTask
import loading.ExtensionLoader
import loadstate.LoadState
import logging.EventLog
import markup.MarkupContent
import media.OutputRenderer
import media.RendererListener
import mediaaudio.AudioTrackRenderer
import mediaaudio.DefaultSink
import mediaaudio.SilenceStage
import mediaaudio.SinkBuilder
import mediacommon.FormatBuilder
import mediacommon.MimeNames
import mediacommon.ParserError
import mediaextra.Defaults
import mediaextra.ExtraRenderer
import mediameta.MetadataOutputRenderer
import mediamotion.MotionOutputRenderer
import mediatext.TextOutputRenderer
import mediautil.Colors
import mediautil.CueSink
import mediautil.MediaChecks
import mediautil.ParsableBytes
import mediavideo.VideoOutputRenderer
import mediavideo.VideoRendererBuilder
import modes.Mode
import modes.ModeCallback
import motion.MotionRenderer
import platform.Compat
import playback.PlaybackItem
import player.PlayerTask
import posting.PairTask
import processing.SpeedStage
import processing.Stage
import processing.StageFormat
import refs.WeakHolder
import render.Event
import render.PrivacyInfo
import render.RenderAction
import render.TransitionType
import reports.ReportPersistence
import resources.ResourceLoader
import serial.SerializerEntry
import serial.SerializerLookup
import session.SessionState
import state.StateGroups
import subtitle.ParseOptions
import subtitle.TextParser
import subtitles.CueCollection
import tasks.TaskNames
import tasks.TrackIdGenerator
import text.TextRenderer
import textcase.TextCase
import threading.MainThread
import tracking.TrackingRequest
import sdk.SdkContext
import validation.Preconditions
import video.VideoRenderer
import webvtt.CssParser
import webvtt.CssStyle
import webvtt.CueInfo
import webvtt.CueReader
import webvtt.Header

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.play.games.internal.v4
import com.google.firebase.crashlytics.internal.common.CrashlyticsController
import com.google.firebase.crashlytics.internal.persistence.FileStore
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.publisher.l1_2
import com.moloco.sdk.internal.publisher.w_2
import com.moloco.sdk.internal.publisher.z0_2
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.m0_2

import io.bidmachine.UserAgentManager
import io.bidmachine.j2

import java.io.File
import java.lang.ref.WeakReference
import java.lang.reflect.Constructor
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.KSerializer

/**
 * Implements many callback interfaces at once. Which overrides can run depends on the kind and on
 * the objects the constructor placed in first and second, because every override casts those slots
 * without checking.
 */
class TypedHolder : Factory, r_2, a1_2, SuccessContinuation<Any?, Any?>, l1_2,
    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.e_2, SerializerLookup, AdViewListener, ResultCallback,
    ModeCallback, TextParser, LoadListener {

    /**
     * Fixed at construction and read again only by a(), which picks its delegate from it. The
     * constructors assign kinds such as 3, 4, 6, 7, 8, 11, 12, 14, 16, 17, 19, 20, 24, 25 and 29,
     * and some constructors take the kind from the caller.
     */
    @JvmField
    val kind: Int

    /**
     * Primary slot. Its runtime type is set by the constructor, and hasWakeLockPermission treats
     * null here as a result it has not computed yet.
     */
    @JvmField
    var first: Any? = null

    /**
     * Secondary slot. snapshot and hasNetworkStatePermission treat null here as a result they have
     * not computed yet, and fill it on their first call.
     */
    @JvmField
    var second: Any? = null

    /**
     * Kind 7 starts an empty map that snapshot later freezes. Kind 25 allocates the byte reader
     * and CSS parser that parse reuses on every call. Any other kind stores two freshly
     * constructed objects.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            7 -> {
                first = HashMap<Any?, Any?>()
            }
            25 -> {
                first = ParsableBytes()
                second = CssParser()
            }
            else -> {
                first = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.e_2(
                    3,
                    false
                )
                second = v4()
            }
        }
    }

    /**
     * Leaves both slots null. The flag is not stored.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * The parameter order puts second before first. The flag is not stored.
     */
    constructor(second: Any?, first: Any?, flag: Boolean, kind: Int) {
        this.kind = kind
        this.second = second
        this.first = first
    }

    /**
     * Kind 11 pairs the recorder with a flag that starts false.
     */
    constructor(recorder: com.moloco.sdk.acm.recorder.b_2) {
        kind = 11
        first = recorder
        second = AtomicBoolean(false)
    }

    constructor(
        listener: AdShowListener,
        services: com.moloco.sdk.internal.services.r_2,
        eventService: com.moloco.sdk.internal.services.events.c_2,
        firstCallback: z0_2,
        secondCallback: z0_2,
        adFormatType: AdFormatType,
        recorder: com.moloco.sdk.acm.recorder.c_2,
        thirdCallback: z0_2
    ) {
        // Kind 12 keeps in first the object built from all the arguments, and a(), o, onAdClicked
        // and onAdHidden forward to it. The listener itself is kept in second.
        kind = 12
        first = j2.c(listener, services, eventService, firstCallback, secondCallback, adFormatType, recorder, thirdCallback, 608)
        second = listener
    }

    /**
     * Kind 14 keeps a source string together with a payload list.
     */
    constructor(source: String, payloadList: List<*>) {
        kind = 14
        first = source
        second = payloadList
    }

    /**
     * Kind 24 is the layout that every event-task method uses: first is the EventTarget whose
     * controller receives actions, and second is the source label that logTask prints.
     */
    constructor(eventTarget: EventTarget, source: String) {
        kind = 24
        first = eventTarget
        second = source
    }

    /**
     * The output array has one slot per format, so index i of the array is filled with the track
     * for format i. Kind 29 prepares TrackWriter slots for createTracks(OutputProvider). Any other
     * kind prepares SampleOutput slots for createTracks(TrackProvider) and consumeUserData.
     */
    constructor(formats: List<*>, kind: Int) {
        this.kind = kind
        when (kind) {
            29 -> {
                first = formats
                second = arrayOfNulls<TrackWriter>(formats.size)
            }
            else -> {
                first = formats
                second = arrayOfNulls<SampleOutput>(formats.size)
            }
        }
    }

    /**
     * Kind 6 keeps the session state in second, where getCurrentItem, getCurrentPosition and
     * setCurrentPosition read it. first gets a HolderCallback bound to this holder.
     */
    constructor(state: SessionState) {
        kind = 6
        second = state
        first = HolderCallback(this, 9)
    }

    /**
     * Kind 16 stores a Context and an AppContext, the layout createMediaRenderers expects. Kind 20
     * stores only the Context, in second. Any other kind stores a Context and a CodecSelector, the
     * layout createRenderers expects.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            16 -> {
                first = context
                second = AppContext(context, false, 0.toByte())
            }
            20 -> {
                second = context
            }
            else -> {
                first = context
                second = CodecSelector(26)
            }
        }
    }

    /**
     * Kind 17 pairs a serializer factory with the concurrent cache that lookup fills.
     */
    constructor(factory: Function1<*, *>) {
        kind = 17
        first = factory
        second = ConcurrentHashMap<Any?, Any?>()
    }

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Kind 8 keeps the crypto info together with a pattern built with both counts at 0.
     */
    constructor(cryptoInfo: MediaCodec.CryptoInfo) {
        kind = 8
        first = cryptoInfo
        second = MediaCodec.CryptoInfo.Pattern(0, 0)
    }

    /**
     * Kind 3 stores a copy made by ItemLists.copyOf rather than the caller's source, together with
     * the index array.
     */
    constructor(items: ItemSource, indices: IntArray) {
        kind = 3
        first = ItemLists.copyOf(items)
        second = indices
    }

    /**
     * Kind 19 pairs the loader with a disabled flag. createExtractor sets the flag once the
     * extension class proves missing.
     */
    constructor(loader: ExtensionLoader) {
        kind = 19
        first = loader
        second = AtomicBoolean(false)
    }

    /**
     * Kind 4 stores the media item and the callback that i() passes on to the PlayerTask.
     */
    constructor(player: t_2, mediaItem: MediaItem, callback: c1_2) {
        kind = 4
        first = mediaItem
        second = callback
    }

    companion object {
        @JvmField
        var instance: TypedHolder? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): TypedHolder {
            if (instance == null) {
                val holder = TypedHolder(0, false)
                holder.first = null
                holder.second = null
                instance = holder
            }
            return instance!!
        }

        /**
         * Builds the message only while EventLog is enabled. It passes true as the third argument
         * to EventLog.write, where logTask passes false. For example, params "track url" gives
         * "Could not find required params (track url) for execute task (<event>, <task
         * description>)".
         */
        @JvmStatic
        fun reportMissingParams(event: Event, task: Int, params: String) {
            if (EventLog.enabled) {
                val message = "Could not find required params (" + params + ") for execute task (" + event + ", " +
                    TaskNames.describe(task) + ")"
                if (EventLog.enabled) {
                    EventLog.write("Event", message, true)
                    return
                }
            }
        }
    }

    /**
     * Sends a tracking request to the string form of value. A null or blank value sends nothing
     * and reports missing params instead. The User-Agent header is added only when an app context
     * exists and the agent string it gives is not empty. Otherwise the request goes out without
     * that header.
     */
    fun trackUrl(event: Event, task: Int, value: Any?) {
        var userAgent: String? = null
        val url: String? = value?.toString()
        if (url != null && !url.isBlank()) {
            logTask(event, task, "%s", url)
            val request = TrackingRequest(url)
            val appContext = SdkContext.appContext
            if (appContext != null) {
                userAgent = UserAgentManager.getUserAgent(appContext.context)
            }
            if (!TextUtils.isEmpty(userAgent)) {
                request.headers.put("User-Agent", userAgent)
            }
            request.send()
            return
        }
        reportMissingParams(event, task, "track url")
    }

    /**
     * A null value returns silently, with no log line and no missing-params report, unlike the
     * other task handlers. A non-null value is sent as its string form to the controller through a
     * coroutine on the controller environment's main dispatcher.
     */
    fun setTargetValue(event: Event, task: Int, target: String, value: Any?) {
        if (value != null) {
            val text = value.toString()
            logTask(event, task, "target - %s, value - %s", target, text)
            val eventTarget = first as EventTarget
            val controller = eventTarget.controller as AdController
            val environment = controller.environment
            environment.scope().launch(
                environment.dispatchers.main(),
                block = w_2(controller, target, null, text, 8) as suspend CoroutineScope.() -> Unit
            )
        }
    }

    /**
     * Turns only the first param into an optional index. No params, or a null first param, passes
     * a null index. Dispatches with the final argument 0, where dispatchIndexedVariant passes 1.
     */
    fun dispatchIndexed(event: Event, task: Int, target: String, vararg params: Any?) {
        logTask(event, task, "target - %s", target)
        val eventTarget = first as EventTarget
        val param = params.firstOrNull()
        val index: Int? = if (param != null) Values.toInt(param) else null
        val controller = eventTarget.controller as AdController
        val environment = controller.environment
        environment.scope().launch(
            environment.dispatchers.main(),
            block = IndexedTargetAction(controller, target, null, index, 0) as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * Needs 9 bytes for the two 4-byte ints and the one byte read below. The reads advance the
     * reader even when the values do not match, so the caller's buffer position moves in either
     * case.
     */
    fun consumeUserData(timeUs: Long, data: ParsableBytes) {
        if (data.bytesLeft() >= 9) {
            val payloadType = data.readInt()
            val userIdentifier = data.readInt()
            val typeCode = data.readUnsignedByte()
            // Only user data with the expected payload type, identifier and type code carries captions.
            if (payloadType == 434 && userIdentifier == 1195456820 && typeCode == 3) {
                CaptionReader.consume(timeUs, data, second as Array<SampleOutput?>)
            }
        }
    }

    /**
     * Needs the default layout of the Context constructor: a Context in first and a CodecSelector
     * in second. Returns five renderers in a fixed order: video, audio, text, metadata, then
     * motion.
     */
    fun createRenderers(
        handler: Handler,
        videoListener: ComponentListener,
        audioListener: ComponentListener,
        textListener: ComponentListener,
        metadataListener: ComponentListener
    ): Array<MediaRenderer> {
        val renderers = ArrayList<MediaRenderer>()
        val context = first as Context
        val codecSelector = second as CodecSelector
        renderers.add(VideoRenderer(context, codecSelector, handler, videoListener))
        val sinkConfig = TripleHolder()
        var capabilities = OutputCapabilities.DEFAULT
        sinkConfig.first = capabilities
        sinkConfig.third = SinkDefaults.DEFAULT
        // Passes a null receiver, so only the returned intent, if any, is used to read the HDMI
        // plug state below.
        val intent = Compat.registerReceiver(context, null, IntentFilter("android.media.action.HDMI_AUDIO_PLUG"))
        val sdkInt = Compat.SDK_INT
        // The checks run in order of precedence. First, on SDK 17 or later, one of the two listed
        // manufacturers with the global surround setting equal to 1 selects SURROUND and skips the
        // rest. Next, on SDK 29 or later, a television or automotive device gets the default
        // encodings with 8 channels. Next, a plugged HDMI state takes its encodings and channel
        // count from the intent, with 8 channels when the intent gives none. Otherwise DEFAULT
        // stays.
        run resolve@{
            if (sdkInt >= 17) {
                val manufacturer = Compat.MANUFACTURER
                if (("Amazon" == manufacturer || "Xiaomi" == manufacturer) &&
                    Settings.Global.getInt(context.contentResolver, "external_surround_sound_enabled", 0) == 1
                ) {
                    capabilities = OutputCapabilities.SURROUND
                    return@resolve
                }
            }
            if (sdkInt >= 29 && (Compat.isTelevision(context) ||
                    sdkInt >= 23 && context.packageManager.hasSystemFeature("android.hardware.type.automotive"))
            ) {
                val encodings = DefaultEncodings.get()
                capabilities = OutputCapabilities(encodings, 8)
            } else if (intent != null && intent.getIntExtra("android.media.extra.AUDIO_PLUG_STATE", 0) != 0) {
                val encodings = intent.getIntArrayExtra("android.media.extra.ENCODINGS")
                val maxChannelCount = intent.getIntExtra("android.media.extra.MAX_CHANNEL_COUNT", 8)
                capabilities = OutputCapabilities(encodings, maxChannelCount)
            }
        }
        sinkConfig.first = capabilities
        // Builds the default processor chain when none is set. There are zero extra processors, so
        // the array has length 2, with silence at index 0 and speed at index 1.
        if (sinkConfig.second as TripleHolder? == null) {
            val processors = arrayOfNulls<Processor>(0)
            val silenceProcessor = SilenceProcessor()
            val speedProcessor = SpeedProcessor()
            // The speed processor starts at speed and pitch 1.0, with all formats UNSET, empty
            // buffers and a sample rate of -1.
            speedProcessor.speed = 1.0f
            speedProcessor.pitch = 1.0f
            val unset = StreamFormat.UNSET
            speedProcessor.pendingInput = unset
            speedProcessor.pendingOutput = unset
            speedProcessor.input = unset
            speedProcessor.output = unset
            val emptyBuffer = Processor.EMPTY_BUFFER
            speedProcessor.buffer = emptyBuffer
            speedProcessor.shortBuffer = emptyBuffer.asShortBuffer()
            speedProcessor.outputBuffer = emptyBuffer
            speedProcessor.sampleRate = -1
            val chain = TripleHolder()
            val allProcessors = arrayOfNulls<Processor>(processors.size + 2)
            chain.first = allProcessors
            System.arraycopy(processors, 0, allProcessors, 0, processors.size)
            chain.second = silenceProcessor
            chain.third = speedProcessor
            allProcessors[processors.size] = silenceProcessor
            allProcessors[processors.size + 1] = speedProcessor
            sinkConfig.second = chain
        }
        val audioOutput = AudioOutput(sinkConfig)
        val audioContext = first as Context
        renderers.add(AudioRenderer(audioContext, codecSelector, handler, audioListener, audioOutput))
        val looper = handler.looper
        renderers.add(TextRenderer(textListener, looper))
        val metadataLooper = handler.looper
        renderers.add(com.google.android.exoplayer2.metadata.a_2(metadataListener, metadataLooper))
        renderers.add(MotionRenderer())
        return renderers.toTypedArray()
    }

    /**
     * Needs the kind 16 layout: a Context in first and an AppContext in second. The AppContext is
     * used as the codec source for both the video and the audio renderer.
     */
    fun createMediaRenderers(
        handler: Handler,
        videoListener: RendererListener,
        audioListener: RendererListener,
        textListener: RendererListener,
        metadataListener: RendererListener
    ): Array<OutputRenderer> {
        val renderers = ArrayList<OutputRenderer>()
        val context = first as Context
        val videoBuilder = VideoRendererBuilder(context)
        val codecSource = second as AppContext
        videoBuilder.codecSource = codecSource
        videoBuilder.joiningTimeMs = 5000L
        videoBuilder.handler = handler
        videoBuilder.listener = videoListener
        videoBuilder.maxDroppedFrames = 50
        // The builder can be built only once. Its handler and listener must be either both null or
        // both set. Here both are set, so the check passes.
        Checks.checkState(!videoBuilder.built)
        val builderHandler = videoBuilder.handler
        Checks.checkState(
            builderHandler == null && videoBuilder.listener == null ||
                builderHandler != null && videoBuilder.listener != null
        )
        videoBuilder.built = true
        renderers.add(VideoOutputRenderer(videoBuilder))
        // Marks the sink builder built before filling in its defaults. The processor chain follows
        // the same layout as in createRenderers.
        val sinkBuilder = SinkBuilder(context)
        Checks.checkState(!sinkBuilder.built)
        sinkBuilder.built = true
        if (sinkBuilder.processorChain as TripleHolder? == null) {
            val stages = arrayOfNulls<Stage>(0)
            val silenceStage = SilenceStage()
            val speedStage = SpeedStage()
            speedStage.speed = 1.0f
            speedStage.pitch = 1.0f
            val unset = StageFormat.UNSET
            speedStage.pendingInput = unset
            speedStage.pendingOutput = unset
            speedStage.input = unset
            speedStage.output = unset
            val emptyBuffer = Stage.EMPTY_BUFFER
            speedStage.buffer = emptyBuffer
            speedStage.shortBuffer = emptyBuffer.asShortBuffer()
            speedStage.outputBuffer = emptyBuffer
            speedStage.sampleRate = -1
            val chain = TripleHolder()
            val allStages = arrayOfNulls<Stage>(stages.size + 2)
            chain.first = allStages
            System.arraycopy(stages, 0, allStages, 0, stages.size)
            chain.second = silenceStage
            chain.third = speedStage
            allStages[stages.size] = silenceStage
            allStages[stages.size + 1] = speedStage
            sinkBuilder.processorChain = chain
        }
        // When no capability provider is set, a kind 20 holder that keeps the context in second is
        // installed.
        if (sinkBuilder.capabilityProvider as TypedHolder? == null) {
            sinkBuilder.capabilityProvider = TypedHolder(context, 20)
        }
        val sink = DefaultSink(sinkBuilder)
        val audioContext = first as Context
        renderers.add(AudioTrackRenderer(audioContext, codecSource, handler, audioListener, sink))
        val looper = handler.looper
        renderers.add(TextOutputRenderer(textListener, looper))
        val metadataLooper = handler.looper
        renderers.add(MetadataOutputRenderer(metadataListener, metadataLooper))
        renderers.add(MetadataOutputRenderer(metadataListener, metadataLooper))
        renderers.add(MotionOutputRenderer())
        val reference = Defaults.REFERENCE
        renderers.add(ExtraRenderer(reference))
        return renderers.toTypedArray()
    }

    /**
     * Needs kind 29: a format list in first and a TrackWriter array of the same length in second.
     * Each format gets a new track id and a track opened with type 3. Any format whose MIME type
     * is not CEA-608 or CEA-708 fails the argument check, and no later track is created.
     */
    fun createTracks(output: OutputProvider, idGenerator: TrackIdGenerator) {
        val outputs = second as Array<TrackWriter?>
        for (i in outputs.indices) {
            idGenerator.generateNewId()
            idGenerator.checkInitialized()
            val track = output.track(idGenerator.trackId, 3)
            val format = (first as List<*>)[i] as Format
            val mimeType = format.j
            val isCaption = "application/cea-608" == mimeType || "application/cea-708" == mimeType
            val text = mimeType.toString()
            Preconditions.checkArgument(
                if (text.length != 0) "Invalid closed caption mime type provided: " + text
                else "Invalid closed caption mime type provided: ",
                isCaption
            )
            // Prefers the id carried by the format. The generator's format id is used only when
            // the format has none.
            var id = format.b
            if (id == null) {
                idGenerator.checkInitialized()
                id = idGenerator.formatId
            }
            track.setFormat(Format.n(id, mimeType, format.d, format.B, format.C, null, Long.MAX_VALUE, format.l))
            outputs[i] = track
        }
    }

    /**
     * Needs the format list and the SampleOutput array from the list constructor. Unlike the other
     * variant, this one always takes the id from the generator. It also normalizes the MIME type
     * and copies the selection flags, language, accessibility channel and initialization data into
     * the new format.
     */
    fun createTracks(output: TrackProvider, idGenerator: TrackIdGenerator) {
        val outputs = second as Array<SampleOutput?>
        for (i in outputs.indices) {
            idGenerator.generateNewId()
            idGenerator.checkInitialized()
            val sampleOutput = output.track(idGenerator.trackId, 3)
            val format = (first as List<*>)[i] as androidx.media3.common.b_2
            val mimeType = format.m
            val isCaption = "application/cea-608" == mimeType || "application/cea-708" == mimeType
            MediaChecks.checkArgument("Invalid closed caption MIME type provided: " + mimeType, isCaption)
            val builder = FormatBuilder()
            idGenerator.checkInitialized()
            builder.id = idGenerator.formatId
            builder.sampleMimeType = MimeNames.normalize(mimeType)
            builder.selectionFlags = format.e
            builder.language = format.d
            builder.accessibilityChannel = format.F
            builder.initializationData = format.p
            sampleOutput.setFormat(androidx.media3.common.b_2(builder))
            outputs[i] = sampleOutput
        }
    }

    fun setProgress(event: Event, task: Int, target: String, vararg params: Any?) {
        // Needs at least two params: maximum first, current second.
        if (params.size < 2) {
            reportMissingParams(event, task, "progress parameters")
            return
        }
        // Any value that cannot be converted becomes Long.MIN_VALUE and so fails the range check
        // below.
        val maxValue = Values.toLong(params[0])
        var currentProgress = Long.MIN_VALUE
        val maxProgress: Long = maxValue ?: Long.MIN_VALUE
        val currentValue = Values.toLong(params[1])
        if (currentValue != null) {
            currentProgress = currentValue
        }
        // Needs a maximum of at least 1 and a current value of at least 0. The percentage is
        // current * 100 / max in float. For example, max 30000 and current 7500 give 25.0.
        if (maxProgress >= 1L && currentProgress >= 0L) {
            val eventTarget = first as EventTarget
            val controller = eventTarget.controller as AdController
            val environment = controller.environment
            environment.scope().launch(
                environment.dispatchers.main(),
                block = ProgressAction(
                    controller,
                    target,
                    null,
                    maxProgress,
                    currentProgress,
                    currentProgress * 100.0f / maxProgress
                ) as suspend CoroutineScope.() -> Unit
            )
            return
        }
        reportMissingParams(event, task, "maxProgressMs, currentProgressMs")
    }

    /**
     * Posts to the main thread one notification for every SecondaryHandler found in the primary
     * components, the secondary components, the target handlers and the root. Each source passes
     * its own code, 5 to 8, while notifyPrimaryHandlers passes 0 to 3.
     */
    fun notifySecondaryHandlers(event: Event, task: Int) {
        logTask(event, task, null)
        val controller = (first as EventTarget).controller as AdController
        for (component in controller.primaryComponents) {
            if (component as Component !is SecondaryHandler) {
                continue
            }
            MainThread.post(HandlerNotification(component, 5))
        }
        for (component in controller.secondaryComponents) {
            if (component as Component !is SecondaryHandler) {
                continue
            }
            MainThread.post(HandlerNotification(component, 6))
        }
        for (handler in controller.targetHandlers) {
            if (handler !is SecondaryHandler) {
                continue
            }
            MainThread.post(HandlerNotification(handler, 7))
        }
        val root = controller.rootComponent()
        if (root !is SecondaryHandler) {
            return
        }
        MainThread.post(HandlerNotification(root, 8))
    }

    /**
     * Passes the controller twice along with an optional index taken from the first param.
     * Dispatches with the final argument 1, where dispatchControlled passes 0.
     */
    fun dispatchControlledVariant(event: Event, task: Int, target: String, vararg params: Any?) {
        logTask(event, task, "target - %s", target)
        val eventTarget = first as EventTarget
        val param = params.firstOrNull()
        val index: Int? = if (param != null) Values.toInt(param) else null
        val controller = eventTarget.controller as AdController
        val environment = controller.environment
        environment.scope().launch(
            environment.dispatchers.main(),
            block = ControlledTargetAction(controller, target, null, controller, index, 1) as suspend CoroutineScope.() -> Unit
        )
    }

    fun dispatchIndexedVariant(event: Event, task: Int, target: String, vararg params: Any?) {
        logTask(event, task, "target - %s", target)
        val eventTarget = first as EventTarget
        val param = params.firstOrNull()
        val index: Int? = if (param != null) Values.toInt(param) else null
        val controller = eventTarget.controller as AdController
        val environment = controller.environment
        environment.scope().launch(
            environment.dispatchers.main(),
            block = IndexedTargetAction(controller, target, null, index, 1) as suspend CoroutineScope.() -> Unit
        )
    }

    fun getCurrentItem(): PlaybackItem {
        return (second as SessionState).current.item
    }

    /**
     * Needs kind 19. The lock on the flag serializes constructor lookups. A ClassNotFoundException
     * sets the flag, so every later call returns null without asking the loader again. Any other
     * lookup failure is rethrown as a RuntimeException.
     */
    fun createExtractor(vararg args: Any?): ExtractorInstance? {
        val disabled = second as AtomicBoolean
        val constructor: Constructor<*>? = synchronized(disabled) {
            if (!(second as AtomicBoolean).get()) {
                try {
                    (first as ExtensionLoader).getConstructor()
                } catch (e: ClassNotFoundException) {
                    (second as AtomicBoolean).set(true)
                    null
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            } else {
                null
            }
        }
        // A missing extension yields null, not an exception.
        if (constructor == null) {
            return null
        }
        // A failure while instantiating is logged and returns null, and the flag stays unchanged,
        // so the next call tries again.
        return try {
            constructor.newInstance(*args) as ExtractorInstance
        } catch (e: Exception) {
            ErrorLog.error("Unexpected error creating extractor", e)
            null
        }
    }

    fun getCurrentPosition(): Long {
        return (second as SessionState).current.position
    }

    @Synchronized
    fun snapshot(): Map<*, *> {
        // The first call freezes a copy of the map in first into second. Changes made to first
        // afterwards are not seen by later calls.
        if (second as Map<*, *>? == null) {
            second = Collections.unmodifiableMap(HashMap(first as HashMap<Any?, Any?>))
        }
        return second as Map<*, *>
    }

    /**
     * Caches the permission check in second on the first call. 0 is
     * PackageManager.PERMISSION_GRANTED. Later calls reuse the cached answer even if the
     * permission state changes.
     */
    fun hasNetworkStatePermission(context: Context): Boolean {
        if (second as Boolean? == null) {
            second = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0
        }
        // While the permission is missing, the hint is logged on every call when the tag allows
        // level 3, which is Log.DEBUG.
        if (!(second as Boolean) && Log.isLoggable("FirebaseInstanceId", 3)) {
            Log.d(
                "FirebaseInstanceId",
                "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return second as Boolean
    }

    /**
     * Same pattern as hasNetworkStatePermission, except that the cached answer lives in first.
     */
    fun hasWakeLockPermission(context: Context): Boolean {
        if (first as Boolean? == null) {
            first = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0
        }
        if (!(first as Boolean) && Log.isLoggable("FirebaseInstanceId", 3)) {
            Log.d(
                "FirebaseInstanceId",
                "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return first as Boolean
    }

    fun setCurrentPosition(position: Long) {
        (second as SessionState).current.position = position
    }

    /**
     * Kinds 12 and 13 forward to the object in first. Every other kind treats second as an
     * AdViewController and completes it. showNext falls back to this method when its queue is
     * empty.
     */
    override fun a() {
        when (kind) {
            12 -> (first as com.moloco.sdk.internal.publisher.a_2).a()
            13 -> (first as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.e_2).a()
            else -> (second as AdViewController).complete()
        }
    }

    override fun onViewHidden() {
        val controller = second as AdViewController
        // The compare-and-set lets only one call per shown-to-hidden transition act, so repeated
        // hide calls do nothing. The view is held weakly and may already be gone.
        if (controller.shown.compareAndSet(true, false)) {
            val view = (controller.viewRef.ref as WeakReference<*>).get() as AdView?
            if (view != null) {
                view.beforeHide()
                Ui.post(AdViewTask(view, 2))
            }
        }
    }

    override fun onViewShown() {
        val controller = second as AdViewController
        // Acts only on the hidden-to-shown transition. The shown state is set even when the weakly
        // held view has already been collected.
        if (controller.shown.compareAndSet(false, true)) {
            val view = (controller.viewRef.ref as WeakReference<*>).get() as AdView?
            if (view != null) {
                Ui.post(AdViewTask(view, 0))
            }
        }
    }

    override fun showNext() {
        val controller = second as AdViewController
        // A non-empty queue advances the controller. The current view, if any, is marked leaving
        // and animated out with a callback marked 1, and the next one is animated in with a
        // callback marked 0. An empty queue calls a() instead.
        if (controller.queue.peek() as AdController? != null) {
            controller.advance()
            val next = controller.next
            if (next != null) {
                val current = controller.current
                if (current != null) {
                    val callback = TransitionCallback(controller, current, 1)
                    current.markLeaving(true)
                    controller.transitions.animate(current.view(), TransitionType.Disappear, callback)
                }
                val callback = TransitionCallback(controller, next, 0)
                controller.transitions.animate(next.view(), TransitionType.Appear, callback)
            }
            return
        }
        a()
    }

    /**
     * Cancels the overlay's scope and both of its jobs, but only while the weakly held view still
     * exists.
     */
    override fun release() {
        val view = ((first as WeakHolder).ref as WeakReference<*>).get() as AdView?
        if (view != null) {
            val overlay = view.overlay
            Values.cancelScope(overlay)
            Values.cancelJob(overlay.primaryJob)
            Values.cancelJob(overlay.secondaryJob)
        }
    }

    override fun execute(result: Any?) {
        val outcome = result as Outcome
        // On failure, a fallbackTrackingUrl query parameter on the stored Uri is decoded and
        // requested, with the same User-Agent rule as trackUrl. The outcome is delivered to the
        // callback in second whether it failed or succeeded.
        if (outcome.failed) {
            val queryParameter = (first as Uri).getQueryParameter("fallbackTrackingUrl")
            val url = Urls.decode(queryParameter)
            if (url != null && url.length != 0) {
                val request = TrackingRequest(url)
                val appContext = SdkContext.appContext
                val userAgent: String? = if (appContext != null) {
                    UserAgentManager.getUserAgent(appContext.context)
                } else {
                    null
                }
                if (!TextUtils.isEmpty(userAgent)) {
                    request.headers.put("User-Agent", userAgent)
                }
                request.send()
            }
        }
        Ui.deliver(outcome, second as ResultCallback)
    }

    override fun onLoaded(task: LoadTask, uri: Uri) {
        // Records the loaded Uri and applies it before the task is removed and refresh runs, so
        // refresh already sees the new Uri and no longer counts this task as pending.
        val loader = first as ResourceLoader
        (loader.state as LoadState).uri = uri
        ResourceLoader.applyUri(loader, second as Context, uri)
        (loader.pendingTasks as CopyOnWriteArrayList<Any?>).remove(task)
        loader.refresh()
    }

    override fun onPrepareMode(mode: Mode, menu: Menu): Boolean {
        val subDecor = (second as DelegateImpl).subDecor
        i0_2.c(subDecor)
        return (first as ModeCallback).onPrepareMode(mode, menu)
    }

    /**
     * Builds a new ContextComponent on each call from the factory's context and the provider's
     * current dependency.
     */
    override fun get(): Any? {
        val context = (first as InstanceFactory).instance as Context
        val dependency = (second as Provider).get() as ComponentDependency
        return ContextComponent(context, dependency)
    }

    /**
     * The wrapped callback is told first. Then any pending popup show is cancelled, the mode view
     * fades toward 0 with a new animator that replaces the previous one, and the delegate callback
     * hears that the action mode finished before actionMode is cleared.
     */
    override fun onDestroyMode(mode: Mode) {
        (first as ModeCallback).onDestroyMode(mode)
        val delegate = second as DelegateImpl
        if (delegate.modePopup != null) {
            delegate.window.decorView.removeCallbacks(delegate.showModeRunnable)
        }
        if (delegate.modeView != null) {
            val previousAnimator = delegate.fadeAnimator
            previousAnimator?.b()
            val fadeAnimator = s0_2.a(delegate.modeView)
            fadeAnimator.a(0.0f)
            delegate.fadeAnimator = fadeAnimator
            fadeAnimator.d(AnimatorListener(this, 2))
        }
        (delegate.callback as DelegateCallback).onSupportActionModeFinished(delegate.actionMode)
        delegate.actionMode = null
        i0_2.c(delegate.subDecor)
        delegate.onModeFinished()
    }

    /**
     * Hands a PlayerTask carrying the stored media item and callback to callback.a through B.
     */
    override fun i(callback: w0_2) {
        val mediaItem = first as MediaItem
        val playerCallback = second as c1_2
        callback.a.B(PlayerTask(callback, mediaItem, playerCallback, 6))
    }

    /**
     * Logs and posts the privacy request only while the weakly held view still exists.
     */
    override fun onOpenPrivacySheet(privacyInfo: PrivacyInfo) {
        val holder = first as WeakHolder
        val view = (holder.ref as WeakReference<*>).get() as AdView?
        if (view != null) {
            EventLog.write(view.tag, "onOpenPrivacySheet", false)
            Ui.post(PairTask(27, view, privacyInfo))
        }
    }

    /**
     * Removes the failed task from the pending list and refreshes without changing the stored Uri.
     */
    override fun onFailed(task: LoadTask) {
        val loader = first as ResourceLoader
        (loader.pendingTasks as CopyOnWriteArrayList<Any?>).remove(task)
        loader.refresh()
    }

    /**
     * Needs kind 25. The reader in first is reset over data[offset, offset + length), so bytes
     * past the range are never read. A header that fails validation is logged and nothing is
     * emitted. Cues are collected across the whole input and emitted once, at the end.
     */
    override fun parse(data: ByteArray, offset: Int, length: Int, options: ParseOptions, output: CueSink) {
        val input = first as ParsableBytes
        input.reset(data, offset + length)
        input.setPosition(offset)
        val styles = ArrayList<CssStyle>()
        try {
            Header.validate(input)
        } catch (e: ParserError) {
            ErrorLog.log(e)
            return
        }
        // Skips the remaining header lines, up to the first empty line.
        while (!TextUtils.isEmpty(input.readLine(Encodings.DEFAULT))) {
        }
        val cues = ArrayList<CueInfo>()
        while (true) {
            var lineStart = 0
            var lineType = -1
            // 0: end of input, 1: comment, 2: style block, 3: cue
            while (lineType == -1) {
                // Records where the line starts so the reader can rewind after classifying it.
                // Each block handler then reads the line again itself.
                lineStart = input.position
                val line = input.readLine(Encodings.DEFAULT)
                lineType = if (line == null) {
                    0
                } else if ("STYLE" == line) {
                    2
                } else if (line.startsWith("NOTE")) {
                    1
                } else {
                    3
                }
            }
            input.setPosition(lineStart)
            if (lineType == 0) {
                // End of input emits every collected cue at once. No other branch emits anything.
                CueEmitter.emit(CueCollection(1, cues), options, output)
                return
            }
            if (lineType == 1) {
                // A NOTE block is skipped up to the next empty line.
                while (!TextUtils.isEmpty(input.readLine(Encodings.DEFAULT))) {
                }
                continue
            }
            if (lineType == 2) {
                // Style blocks count only before the first cue. A later one is reported through
                // Failures.fail and parsing stops.
                if (cues.isEmpty()) {
                    input.readLine(Encodings.DEFAULT)
                    val cssParser = second as CssParser
                    val styleInput = cssParser.styleInput
                    val stringBuilder = cssParser.stringBuilder
                    stringBuilder.setLength(0)
                    // Finds the block's end at the next empty line. The style reader then shares
                    // the same bytes but is limited to the block, so the CSS loop cannot read past
                    // it.
                    val blockStart = input.position
                    while (!TextUtils.isEmpty(input.readLine(Encodings.DEFAULT))) {
                    }
                    styleInput.reset(input.data, input.position)
                    styleInput.setPosition(blockStart)
                    val blockStyles = ArrayList<CssStyle>()
                    while (true) {
                        // Each pass parses one rule. Anything that is not "::cue", "::cue {" or
                        // "::cue(...)" followed by ")" yields a null selector, and the loop stops
                        // at the first such rule.
                        CssParser.skipWhitespace(styleInput)
                        var selector: String?
                        if (styleInput.bytesLeft() >= 5 && "::cue" == styleInput.readString(5, Encodings.DEFAULT)) {
                            val selectorStart = styleInput.position
                            val token = CssParser.parseNextToken(styleInput, stringBuilder)
                            if (token != null) {
                                // "::cue {" rewinds to the brace and uses an empty selector, which
                                // applies the style to every cue.
                                if ("{" == token) {
                                    styleInput.setPosition(selectorStart)
                                    selector = ""
                                } else {
                                    if ("(" == token) {
                                        var selectorEnd = styleInput.position
                                        val limit = styleInput.limit
                                        var closed = false
                                        // Scans to the first ')' and steps back one byte, so the
                                        // text read is the inside of the parentheses. For example,
                                        // "::cue(#intro.red)" reads "#intro.red", and the ')' is
                                        // then read as the required next token.
                                        while (selectorEnd < limit && !closed) {
                                            val bytes = styleInput.data
                                            val next = selectorEnd + 1
                                            closed = bytes[selectorEnd].toInt().toChar() == ')'
                                            selectorEnd = next
                                        }
                                        selectorEnd--
                                        selector = styleInput.readString(selectorEnd - styleInput.position, Encodings.DEFAULT)
                                            .trim { it <= ' ' }
                                    } else {
                                        selector = null
                                    }
                                    if (")" != CssParser.parseNextToken(styleInput, stringBuilder)) {
                                        selector = null
                                    }
                                }
                            } else {
                                selector = null
                            }
                        } else {
                            selector = null
                        }
                        if (selector == null || "{" != CssParser.parseNextToken(styleInput, stringBuilder)) {
                            break
                        }
                        // Sets every field to its unset value first. The value -1 marks the
                        // numeric style flags as not specified.
                        val style = CssStyle()
                        style.targetId = ""
                        style.targetTag = ""
                        style.targetClasses = Collections.emptySet()
                        style.targetVoice = ""
                        style.fontFamily = null
                        style.hasFontColor = false
                        style.hasBackgroundColor = false
                        style.linethrough = -1
                        style.underline = -1
                        style.bold = -1
                        style.italic = -1
                        style.fontSizeUnit = -1
                        style.rubyPosition = -1
                        style.combineUpright = false
                        if ("" != selector) {
                            // A bracket part such as a voice selector sets targetVoice when
                            // VOICE_PATTERN matches, and is cut off before the tag, id and class
                            // parsing.
                            val bracket = selector.indexOf('[')
                            if (bracket != -1) {
                                val matcher = CssParser.VOICE_PATTERN.matcher(selector.substring(bracket))
                                if (matcher.matches()) {
                                    style.targetVoice = matcher.group(1)!!
                                }
                                selector = selector.substring(0, bracket)
                            }
                            // Splits on dots into a head and its classes. For example,
                            // "c#intro.yellow.big" gives tag "c", id "intro" and classes {yellow,
                            // big}. A head starting with '#' gives an empty tag.
                            val parts = selector.split(".").toTypedArray()
                            val head = parts[0]
                            val hash = head.indexOf('#')
                            if (hash != -1) {
                                style.targetTag = head.substring(0, hash)
                                style.targetId = head.substring(hash + 1)
                            } else {
                                style.targetTag = head
                            }
                            if (parts.size > 1) {
                                val end = parts.size
                                MediaChecks.checkArgument(end <= parts.size)
                                val classes = parts.copyOfRange(1, end)
                                style.targetClasses = HashSet(classes.asList())
                            }
                        }
                        var blockEnded = false
                        var token: String? = null
                        // Each pass reads one declaration. A null token or "}" ends the block.
                        // Anything else is rewound and read as "property:".
                        while (!blockEnded) {
                            val declarationStart = styleInput.position
                            token = CssParser.parseNextToken(styleInput, stringBuilder)
                            blockEnded = token == null || "}" == token
                            if (!blockEnded) {
                                styleInput.setPosition(declarationStart)
                                CssParser.skipWhitespace(styleInput)
                                val property = CssParser.parsePropertyName(styleInput, stringBuilder)
                                if ("" != property && ":" == CssParser.parseNextToken(styleInput, stringBuilder)) {
                                    CssParser.skipWhitespace(styleInput)
                                    val valueBuilder = StringBuilder()
                                    var valueDone = false
                                    while (true) {
                                        val value: String?
                                        if (!valueDone) {
                                            val valueStart = styleInput.position
                                            val part = CssParser.parseNextToken(styleInput, stringBuilder)
                                            if (part != null) {
                                                // Value tokens are appended until ";" or "}". That
                                                // terminator is rewound, so the check below reads it
                                                // again.
                                                if ("}" != part && ";" != part) {
                                                    valueBuilder.append(part)
                                                    continue
                                                }
                                                styleInput.setPosition(valueStart)
                                                valueDone = true
                                                continue
                                            }
                                            value = null
                                        } else {
                                            value = valueBuilder.toString()
                                        }
                                        // An empty value, or end of input before the terminator,
                                        // drops the declaration. A "}" terminator is rewound again
                                        // so that the outer loop sees the rule end.
                                        if (value != null && "" != value) {
                                            val valueEnd = styleInput.position
                                            val terminator = CssParser.parseNextToken(styleInput, stringBuilder)
                                            if (";" != terminator) {
                                                if ("}" != terminator) {
                                                    break
                                                }
                                                styleInput.setPosition(valueEnd)
                                            }
                                            if ("color" == property) {
                                                style.fontColor = Colors.parse(value, true)
                                                style.hasFontColor = true
                                            } else if ("background-color" == property) {
                                                style.backgroundColor = Colors.parse(value, true)
                                                style.hasBackgroundColor = true
                                            } else if ("ruby-position" == property) {
                                                if ("over" == value) {
                                                    style.rubyPosition = 1
                                                } else if ("under" == value) {
                                                    style.rubyPosition = 2
                                                }
                                            } else if ("text-combine-upright" == property) {
                                                style.combineUpright = "all" == value || value.startsWith("digits")
                                            } else if ("text-decoration" == property) {
                                                if ("underline" == value) {
                                                    style.underline = 1
                                                }
                                            } else if ("font-family" == property) {
                                                style.fontFamily = TextCase.lower(value)
                                            } else if ("font-weight" == property) {
                                                if ("bold" == value) {
                                                    style.bold = 1
                                                }
                                            } else if ("font-style" == property) {
                                                if ("italic" == value) {
                                                    style.italic = 1
                                                }
                                            } else if ("font-size" == property) {
                                                // The unit decides the code: "px" gives 1, "em"
                                                // gives 2 and "%" gives 3. For example, "1.5em"
                                                // stores unit 2 and size 1.5. A value that does not
                                                // match the pattern is only warned about and leaves
                                                // the size unset.
                                                val matcher = CssParser.FONT_SIZE_PATTERN.matcher(TextCase.lower(value))
                                                if (!matcher.matches()) {
                                                    MediaChecks.warn("WebvttCssParser", "Invalid font-size: '" + value + "'.")
                                                } else {
                                                    val unit = matcher.group(2)!!
                                                    when (unit) {
                                                        "%" -> style.fontSizeUnit = 3
                                                        "em" -> style.fontSizeUnit = 2
                                                        "px" -> style.fontSizeUnit = 1
                                                        else -> {
                                                            Unreachable.fail()
                                                            return
                                                        }
                                                    }
                                                    val size = matcher.group(1)!!
                                                    style.fontSize = size.toFloat()
                                                }
                                            }
                                        }
                                        break
                                    }
                                }
                            }
                        }
                        // Only a rule closed by "}" is kept. A rule cut off by the end of the
                        // block is dropped.
                        if ("}" == token) {
                            blockStyles.add(style)
                        }
                    }
                    styles.addAll(blockStyles)
                    continue
                }
                Failures.fail("A style block was found after the first cue.")
                return
            }
            if (lineType == 3) {
                val charset = Encodings.DEFAULT
                val line = input.readLine(charset)
                val cue: CueInfo?
                if (line == null) {
                    cue = null
                } else {
                    val header = CueReader.CUE_HEADER
                    val matcher = header.matcher(line)
                    // A cue either starts with its timing header or has one identifier line before
                    // it. In the second case the trimmed identifier is passed along. When neither
                    // line matches, both lines are consumed and no cue is added.
                    if (matcher.matches()) {
                        cue = CueReader.parseCue(null, matcher, input, styles)
                    } else {
                        var parsed: CueInfo? = null
                        val nextLine = input.readLine(charset)
                        if (nextLine != null) {
                            val nextMatcher = header.matcher(nextLine)
                            if (nextMatcher.matches()) {
                                parsed = CueReader.parseCue(line.trim { it <= ' ' }, nextMatcher, input, styles)
                            }
                        }
                        cue = parsed
                    }
                }
                if (cue != null) {
                    cues.add(cue)
                }
            }
        }
    }

    /**
     * The incoming error is not forwarded. Creative types 1 to 3 report the VAST, MRAID or static
     * load timeout to the listener in first. A null type, the template types and the unresolved
     * type are only logged.
     */
    override fun m(error: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2) {
        val listener = first as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.e_2
        val creativeType = (second as m0_2).h
        when (if (creativeType == null) -1
        else com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.j0_2.`$SwitchMap$com$moloco$sdk$xenoss$sdkdevkit$android$adrenderer$k_2`[creativeType.ordinal]) {
            -1 -> {
                MolocoLogger.error("AggregatedFullscreenAd", "creativeType is null")
            }
            1 -> {
                listener.m(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.VAST_FULLSCREEN_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
            }
            2 -> {
                listener.m(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.MRAID_FULLSCREEN_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
            }
            3 -> {
                listener.m(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.STATIC_FULLSCREEN_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
            }
            4, 5, 6 -> {
                MolocoLogger.error(
                    "AggregatedFullscreenAd",
                    "Template creative types should not be used with AggregatedFullscreenAd. Use TemplateFullscreenAd instead."
                )
            }
            7 -> {
                MolocoLogger.error(
                    "AggregatedFullscreenAd",
                    "Failed to resolve creative type for the ad. Please check the ad markup and ensure it follows the expected format."
                )
            }
            else -> {
                Branches.unmatched()
            }
        }
    }

    /**
     * Needs kind 17. Entries are keyed by the Java class. The entry wrapper lets a null serializer
     * be cached as well, so a missing result is not recomputed.
     */
    override fun lookup(kc: KClass<*>): KSerializer<*>? {
        val cache = second as ConcurrentHashMap<Any, Any>
        val key = kc.java
        var entry = cache.get(key)
        if (entry == null) {
            entry = SerializerEntry((first as (KClass<*>) -> KSerializer<*>?).invoke(kc))
            // Two racing threads may both run the factory. putIfAbsent keeps the first entry
            // stored, and both threads return that one.
            val existing = cache.putIfAbsent(key, entry)
            if (existing != null) {
                entry = existing
            }
        }
        return (entry as SerializerEntry).serializer
    }

    override fun o(ad: MolocoAd, error: String?) {
        (first as com.moloco.sdk.internal.publisher.a_2).o(ad, null)
    }

    override fun onAdClicked(ad: MolocoAd) {
        (first as com.moloco.sdk.internal.publisher.a_2).onAdClicked(ad)
    }

    override fun onAdHidden(ad: MolocoAd) {
        (first as com.moloco.sdk.internal.publisher.a_2).onAdHidden(ad)
    }

    /**
     * Same traversal as notifySecondaryHandlers, but it selects PrimaryHandler instances and posts
     * codes 0 to 3.
     */
    fun notifyPrimaryHandlers(event: Event, task: Int) {
        logTask(event, task, null)
        val controller = (first as EventTarget).controller as AdController
        for (component in controller.primaryComponents) {
            if (component as Component !is PrimaryHandler) {
                continue
            }
            MainThread.post(HandlerNotification(component, 0))
        }
        for (component in controller.secondaryComponents) {
            if (component as Component !is PrimaryHandler) {
                continue
            }
            MainThread.post(HandlerNotification(component, 1))
        }
        for (handler in controller.targetHandlers) {
            if (handler !is PrimaryHandler) {
                continue
            }
            MainThread.post(HandlerNotification(handler, 2))
        }
        val root = controller.rootComponent()
        if (root !is PrimaryHandler) {
            return
        }
        MainThread.post(HandlerNotification(root, 3))
    }

    override fun onAction(action: RenderAction) {
        (second as AdViewController).handleAction(action)
    }

    fun schedule(event: Event, task: Int, target: String, value: Any?) {
        // A null value, one that cannot be converted, or a negative time reports missing params. A
        // time of 0 is accepted.
        val parsed: Long? = if (value != null) Values.toLong(value) else null
        val timeMs: Long = parsed ?: Long.MIN_VALUE
        if (timeMs < 0L) {
            reportMissingParams(event, task, "schedule time")
            return
        }
        logTask(event, task, "target - %s, timeMs - %s", target, timeMs)
        val eventTarget = first as EventTarget
        val controller = eventTarget.controller as AdController
        val environment = controller.environment
        environment.scope().launch(
            environment.dispatchers.main(),
            block = ScheduleAction(controller, target, null, timeMs) as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * The tracker's flag makes tracker.a(8) run only for the first click. Every click is still
     * logged and posted as a PairTask with code 25.
     */
    override fun onAdClick(click: ClickInfo) {
        val view = ((first as WeakHolder).ref as WeakReference<*>).get() as AdView?
        if (view != null) {
            val tracker = view.tracker
            if ((tracker.j as AtomicBoolean).compareAndSet(false, true)) {
                tracker.a(8)
            }
            EventLog.write(view.tag, "notifyAdClicked", false)
            Ui.post(PairTask(25, view, click))
        }
    }

    /**
     * A false result deletes the cached crash files in the controller's file store and in the
     * three report directories. It then resolves controller.r with null and returns a completed
     * task. A true result grants data collection and chains the next step on the controller's
     * executor.
     */
    override fun then(result: Any?): Task<Any?> {
        val enabled = result as Boolean
        val controller = second as CrashlyticsController
        if (!enabled) {
            // Level 2 is Log.VERBOSE and level 3 is Log.DEBUG, so each message appears only when
            // that tag is enabled.
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "Deleting cached crash reports...", null)
            }
            val fileStore = controller.g
            val filter = CrashlyticsController.t
            for (file in FileStore.f(fileStore.c.listFiles(filter)) as List<File>) {
                file.delete()
            }
            val reportStore = (controller.m.e as ReportPersistence).fileStore
            ReportPersistence.deleteAll(FileStore.f(reportStore.e.listFiles()))
            ReportPersistence.deleteAll(FileStore.f(reportStore.f.listFiles()))
            ReportPersistence.deleteAll(FileStore.f(reportStore.g.listFiles()))
            controller.r.trySetResult(null)
            return Tasks.forResult(null)
        }
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Sending cached crash reports...", null)
        }
        controller.b.grantDataCollectionPermission(enabled)
        return (first as Task<Any?>).onSuccessTask(controller.e.a, HolderCallback(this, 19))
    }

    fun lockVisibility(event: Event, task: Int, target: String, value: Any?, vararg params: Any?) {
        // Accepts a Boolean or a String. String.toBoolean gives true only for "true" ignoring
        // case, so "yes" gives false rather than null. Any other type gives null.
        var locked: Boolean? = if (value != null) {
            if (value is Boolean) {
                value
            } else if (value is String) {
                value.toBoolean()
            } else {
                null
            }
        } else {
            null
        }
        // value takes precedence. params[0] is read with the same rules only when value gave null.
        // For example, value 1 with params ["TRUE"] gives true.
        if (locked == null && params.size != 0) {
            val param = params[0]
            locked = if (param != null) {
                if (param is Boolean) {
                    param
                } else if (param is String) {
                    param.toBoolean()
                } else {
                    null
                }
            } else {
                null
            }
        }
        if (locked == null) {
            reportMissingParams(event, task, "visibility value")
            return
        }
        logTask(event, task, "target - %s, lockVisibility - %s", target, locked)
        val eventTarget = first as EventTarget
        val lockValue: Boolean = locked
        val controller = eventTarget.controller as AdController
        val environment = controller.environment
        environment.scope().launch(
            environment.dispatchers.main(),
            block = LockVisibilityAction(controller, target, null, lockValue) as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * Dispatches with the final argument 0, where dispatchControlledVariant passes 1.
     */
    fun dispatchControlled(event: Event, task: Int, target: String, vararg params: Any?) {
        logTask(event, task, "target - %s", target)
        val eventTarget = first as EventTarget
        val param = params.firstOrNull()
        val index: Int? = if (param != null) Values.toInt(param) else null
        val controller = eventTarget.controller as AdController
        val environment = controller.environment
        environment.scope().launch(
            environment.dispatchers.main(),
            block = ControlledTargetAction(controller, target, null, controller, index, 0) as suspend CoroutineScope.() -> Unit
        )
    }

    fun updateStateGroups(event: Event, task: Int, value: Any?) {
        // Splits on spaces and drops blank pieces. For example, "&promo !intro !default x" adds
        // promo, removes intro, keeps default and ignores x, because it carries neither prefix.
        val text: String? = value?.toString()
        if (text != null && !text.isBlank()) {
            logTask(event, task, "%s", text)
            val eventTarget = first as EventTarget
            val groups = (eventTarget.controller as AdController).stateGroups.value as StateGroups
            // Holds the active set's lock for the whole update, so other code that locks the same
            // set sees either none of the changes or all of them.
            synchronized(groups.active) {
                val parts = text.split(" ").map { it.trim() }
                val names = parts.filter { !it.isBlank() }
                for (name in names) {
                    val active = groups.active
                    // "&name" enables a group, "!name" disables it; the default group always stays.
                    if (name.startsWith("&")) {
                        val group = name.substring(1)
                        if (!active.contains(group)) {
                            active.add(group)
                        }
                        continue
                    }
                    if (name.startsWith("!")) {
                        val group = name.substring(1)
                        if (group != "default") {
                            active.remove(group)
                        }
                    }
                }
            }
            return
        }
        reportMissingParams(event, task, "state groups value")
    }

    /**
     * A null value still launches the action, with null markup text. No missing-params check is
     * made.
     */
    fun setTargetContent(event: Event, task: Int, target: String, value: Any?) {
        logTask(event, task, "target - %s", target)
        val eventTarget = first as EventTarget
        val content = MarkupContent(value?.toString(), null, null)
        val controller = eventTarget.controller as AdController
        val environment = controller.environment
        environment.scope().launch(
            environment.dispatchers.main(),
            block = w_2(controller, target, null, content, 7) as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * Needs second to hold the source label, as in the kind 24 layout. A format error is sent to
     * EventLog.error instead of being thrown, so a bad pattern never interrupts a task. For
     * example, "target - %s" with "btn" logs "Event - <name> (source - <source>), Task - <task
     * name> (target - btn)".
     */
    fun logTask(event: Event, task: Int, format: String?, vararg args: Any?) {
        val source = second as String
        if (EventLog.enabled) {
            if (format != null) {
                try {
                    val details = String.format(format, *args)
                    val message = "Event - " + event.name + " (source - " + source + "), Task - " +
                        TaskNames.nameOf(task) + " (" + details + ")"
                    if (EventLog.enabled) {
                        EventLog.write("Event", message, false)
                        return
                    }
                } catch (e: Throwable) {
                    EventLog.error(e)
                    return
                }
            } else {
                val message = "Event - " + event.name + " (source - " + source + "), Task - " + TaskNames.nameOf(task)
                if (EventLog.enabled) {
                    EventLog.write("Event", message, false)
                    return
                }
            }
        }
    }

    override fun z(callback: androidx.media2.common.e_2) {
        callback.onTrackDeselected(second as b1_2, (first as x0_2).c)
    }

    /**
     * Closes the overlay only while the weakly held view still exists.
     */
    override fun onCloseRequested() {
        val view = ((first as WeakHolder).ref as WeakReference<*>).get() as AdView?
        if (view != null) {
            view.overlay.close()
        }
    }

    override fun onItemClicked(mode: Mode, item: MenuItem): Boolean {
        return (first as ModeCallback).onItemClicked(mode, item)
    }

    override fun e(error: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c_2) {
        (first as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.e_2).e(error)
    }

    override fun onCreateMode(mode: Mode, menu: Menu): Boolean {
        return (first as ModeCallback).onCreateMode(mode, menu)
    }
}
