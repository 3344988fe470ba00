/*
 * One class stands in for many one-argument callbacks. Each instance holds a captured object and
 * an integer kind. invoke casts both the captured object and its argument to the types that kind
 * expects, then acts on them. The kinds cover recovering from corrupt session data, flagging IO
 * errors, tiling a bitmap, setting up HTTP retries, linking coroutine jobs, building serialization
 * descriptors and handing work to static helpers. The compiler does not check these casts, so the
 * kind chosen at construction must match the captured type and every later argument, or invoke
 * throws ClassCastException.
 */
package app.session

import android.util.Log
import callbacks.AmazonBannerLoadCallback
import clients.RequestClient
import com.inmobi.media.Ca
import com.inmobi.media.Fc
import com.inmobi.media.J2
import com.inmobi.media.Kh
import com.inmobi.media.Sa
import com.inmobi.media.U5
import com.inmobi.media.Ve
import com.inmobi.media.Y5
import com.inmobi.media.q4
import com.velsavio.oneringandroid.network.URIBuilder
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.i1_2
import continuations.Continuation2
import datastore.CorruptionException
import drawing.DrawStyles
import drawing.DrawingSurface
import encoding.TreeEncoder
import errors.AdErrorMapper
import app.gateway.TaskRunner
import geometry.Size
import graphics.BitmapImage
import httpclient.ClientConfig
import httpclient.EngineLogging
import httpclient.RequestRetryConfig
import httpclient.RetryOnExceptionPolicy
import java.io.IOException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.SerialDescriptor
import networking.ConnectionState
import org.json.JSONObject
import requests.RequestExecution
import serialization.SerialDescriptorBuilder
import serializers.AnnotatedSerializer
import serializers.TripleElementSerializer
import tasks.SuspendDispatchLambda
import util.OffsetUtils

/**
 * Single-argument callback that picks its behaviour from [kind] and works on the [captured] value.
 */
class DispatchLambda(val captured: Any?, val kind: Int) : (Any?) -> Any? {
    /**
     * The repository argument is dropped. Only the adapter is kept, with kind 10, so invoke later
     * passes it with the incoming list to v_2.a.
     */
    constructor(
        repository: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.v_2,
        adapter: com.moloco.sdk.common_adapter_internal.a_2
    ) : this(adapter, 10)

    override fun invoke(p0: Any?): Any? {
        // Any kind outside 0 to 28 falls to the else branch, which expects a Y5 and a String.
        return when (kind) {
            // This handles unreadable session data. It logs the corruption and returns new
            // SessionData built from a newly generated session, with its other two fields null, so
            // reads can go on instead of failing.
            0 -> {
                val captured = captured as SessionDataSerializer
                val exception = p0 as CorruptionException
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore", exception)
                SessionData(captured.sessionGenerator.generateNewSession(null), null, null)
            }
            // This only sets the IO-error flag on the captured ConnectionState. The exception
            // itself is never inspected.
            1 -> {
                val captured = captured as ConnectionState
                val obj = p0 as IOException
                captured.ioErrorOccurred = true
                Unit
            }
            // The formatted form of the map entry comes from URIBuilder.formatEntry and is
            // returned as is.
            2 -> URIBuilder.formatEntry(captured as URIBuilder, p0 as Map.Entry<*, *>)
            3 -> {
                val captured = captured as com.moloco.sdk.acm.db.i_2
                val continuation = p0 as Continuation2
                OffsetUtils.runQuery(captured, continuation)
            }
            4 -> {
                val captured = captured as com.moloco.sdk.internal.publisher.s0_2
                val proto = p0 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
                captured.v.a(proto)
                Unit
            }
            5 -> {
                val captured = captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.p_2
                val proto = p0 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
                captured.a(proto)
                Unit
            }
            // The bitmap is tiled across the surface. The outer loop steps y by the bitmap width
            // up to the surface width. The inner loop steps x by the bitmap height up to the
            // surface height. For example, a 100x50 bitmap on a 250x120 surface gives y = 0, 100,
            // 200 and x = 0, 50, 100, which makes nine draws, with the last row and column running
            // past the edge.
            6 -> {
                val captured = captured as BitmapImage
                val drawScope = p0 as DrawingSurface
                val size = captured.bitmap
                val width = size.width.toFloat()
                val height = size.height.toFloat()
                val intervalX = Size.width(drawScope.size())
                val intervalY = Size.height(drawScope.size())

                // Tile the bitmap over the whole drawing area.
                var y = 0.0f
                while (y < intervalX) {
                    var x = 0.0f
                    while (x < intervalY) {
                        drawScope.drawImage(
                            captured,
                            android.support.v4.media.session.e_2.b(y, x),
                            DrawStyles.defaultStyle
                        )
                        x += height
                    }
                    y += width
                }
                Unit
            }
            // A coroutine is launched on the captured scope with a kind-19 SuspendDispatchLambda
            // carrying ClickThrough. Only then is the URL passed to the listener in e. If that
            // listener is null, the launch still happens.
            7 -> {
                val captured = captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.b_2
                val url = p0 as String
                val lifecycleScope = captured.f
                lifecycleScope.c.launch(
                    block = SuspendDispatchLambda(
                        lifecycleScope,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.o_2.ClickThrough,
                        null,
                        19
                    )
                )
                val itemClickListener = lifecycleScope.e
                if (itemClickListener != null) itemClickListener.a(url)
                Unit
            }
            // Kinds 8 and 9 configure the same retry policy. They always retry on exceptions,
            // allow at most 10 retries, and use the same delay and retry-condition types. The two
            // kinds differ only in the captured type and in the numbers passed to c_2.
            8 -> {
                val captured = captured as RequestClient
                val request = p0 as RequestRetryConfig
                request.delay = AmazonBannerLoadCallback(com.moloco.sdk.publisher.c_2(3), 7)
                request.exceptionRetryCondition = RetryOnExceptionPolicy(true)
                request.maxRetries = 10
                request.retryCondition =
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.l_2(1)
                request.requestModifier = com.moloco.sdk.publisher.c_2(captured, 4)
                Unit
            }
            9 -> {
                val captured = captured as TaskRunner
                val request = p0 as RequestRetryConfig
                request.delay = AmazonBannerLoadCallback(com.moloco.sdk.publisher.c_2(5), 7)
                request.exceptionRetryCondition = RetryOnExceptionPolicy(true)
                request.maxRetries = 10
                request.retryCondition =
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.l_2(1)
                request.requestModifier = com.moloco.sdk.publisher.c_2(captured, 6)
                Unit
            }
            // The received list is passed together with the captured adapter to v_2.a, and its
            // result is returned.
            10 -> {
                val captured = captured as com.moloco.sdk.common_adapter_internal.a_2
                val cacheState = p0 as List<*>
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.v_2.a(cacheState, captured)
            }
            // This reacts to a resume flag. When the flag is true, a is called only if f is
            // nonzero when read as unsigned. In that case f is widened to an unsigned Long, so -1
            // becomes 4294967295. When the flag is false, the job in e is cancelled if there is
            // one, and a progress value is published.
            11 -> {
                val captured = captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.g_2
                val isResumed = p0 as Boolean
                val timerImpl = captured.z
                if (isResumed) {
                    if (java.lang.Integer.compareUnsigned(timerImpl.f, 0) > 0) {
                        timerImpl.a(java.lang.Integer.toUnsignedLong(timerImpl.f))
                    }
                } else {
                    MolocoLogger.info("LinearGoNextActionImpl", "Canceling timer")
                    val job = timerImpl.e
                    if (job != null) job.cancel(null)
                    // If n is true and o is positive, progress is o minus 10, so o = 30 gives 20.
                    // Otherwise progress is B.
                    val progress = if (captured.n.value && captured.o > 0) captured.o - 10 else captured.B
                    captured.l.value =
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.v_2(progress.toLong())
                }
                Unit
            }
            // The error is mapped through AdErrorMapper and forwarded only when a listener is set.
            12 -> {
                val captured = captured as i1_2
                val error = p0 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.d_2
                captured.adShowListener?.e(AdErrorMapper.map(error))
                Unit
            }
            13 -> {
                val captured = captured as com.moloco.sdk.internal.http.a_2
                val request = p0 as ClientConfig
                captured.invoke(request)
                Unit
            }
            // Kinds 14 to 18 are completion handlers that receive an optional cause. This one
            // ignores the cause and always completes the captured job.
            14 -> {
                val captured = captured as CompletableJob
                val cause = p0 as Throwable?
                captured.complete()
                Unit
            }
            // This carries the outcome over to the captured job. A failure cancels it with the
            // same cause, and a normal finish completes it. Both paths are logged at trace level.
            15 -> {
                val captured = captured as CompletableJob
                val cause = p0 as Throwable?
                if (cause != null) {
                    EngineLogging.logger.trace("Cancelling request because engine Job failed with error: $cause")
                    captured.cancel("Engine failed", cause)
                } else {
                    EngineLogging.logger.trace("Cancelling request because engine Job completed")
                    captured.complete()
                }
                Unit
            }
            // The handle is disposed whatever the cause.
            16 -> {
                val captured = captured as DisposableHandle
                val cause = p0 as Throwable?
                captured.dispose()
                Unit
            }
            // The outcome is mirrored onto the request's job, which must be a CompletableJob or
            // the cast throws. A null cause completes it normally, and any other cause completes
            // it exceptionally.
            17 -> {
                val captured = captured as RequestExecution
                val cause = p0 as Throwable?
                val job = captured.job as CompletableJob
                if (cause == null) job.complete() else job.completeExceptionally(cause)
                Unit
            }
            // The captured job is cancelled even when the cause is null.
            18 -> {
                val captured = captured as Job
                val cause = p0 as Throwable?
                captured.cancel(null)
                Unit
            }
            // The serializer's annotations are copied onto the descriptor being built, replacing
            // any that were set before.
            19 -> {
                val captured = captured as AnnotatedSerializer
                val builder = p0 as SerialDescriptorBuilder
                builder.annotations = captured.annotations as List<Annotation>
                Unit
            }
            // This returns text of the form "name: serialName". For example, element 0 named "id"
            // with serial name "kotlin.Int" yields "id: kotlin.Int".
            20 -> {
                val index = p0 as Int
                val descriptor = captured as SerialDescriptor
                "${descriptor.getElementName(index)}: ${descriptor.getElementDescriptor(index).serialName}"
            }
            // Elements are added in the order first, second, third. That order fixes their
            // descriptor indices at 0, 1 and 2.
            21 -> {
                val captured = captured as TripleElementSerializer
                val builder = p0 as SerialDescriptorBuilder
                SerialDescriptorBuilder.addElement(builder, "first", captured.firstSerializer.descriptor)
                SerialDescriptorBuilder.addElement(builder, "second", captured.secondSerializer.descriptor)
                SerialDescriptorBuilder.addElement(builder, "third", captured.thirdSerializer.descriptor)
                Unit
            }
            // The element is stored under the tag on top of the tag stack.
            22 -> {
                val captured = captured as TreeEncoder
                val element = p0 as kotlinx.serialization.json.b_2
                captured.putElement(captured.tagStack.last() as String, element)
                Unit
            }
            // Each call overwrites b, so only the last element received is kept.
            23 -> {
                val captured = captured as kotlin.jvm.internal.k0_2
                val element = p0 as kotlinx.serialization.json.b_2
                captured.b = element
                Unit
            }
            // Kinds 24 to 28 and the else branch hand the casted pair to each class's static a
            // method and return its result.
            24 -> Ca.a(captured as Ca, p0 as Ve)
            25 -> Fc.a(captured as IntArray, p0 as J2)
            26 -> Kh.a(captured as Set<*>, p0 as q4)
            27 -> Sa.a(captured as Sa, p0 as J2)
            28 -> U5.a(captured as U5, p0 as JSONObject)
            else -> Y5.a(captured as Y5, p0 as String)
        }
    }
}
