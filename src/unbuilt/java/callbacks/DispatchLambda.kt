/*
 * Packs many unrelated one-argument callbacks into one Function1 class, choosing the body from
 * kind; both receiver and argument are cast to types that depend on kind, so a mismatched pair
 * throws ClassCastException. Kinds 0 through 28 each have a branch, and every other value reaches
 * the else branch that handles creative actions. Most branches return Unit, but some return a
 * Boolean, a resolved value, an animation spec or a newly built object, so callers must know what
 * their kind yields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package callbacks

import actions.ActionDialog
import actions.ActionSwitchMap
import alignment.AlignmentLine
import android.content.ClipData
import android.content.ClipboardManager
import android.content.res.Configuration
import androidx.work.k_2
import animation.AnimationDefaults
import animation.EnterExitState
import animation.SlideTransition
import awaiting.ContinuationHolder
import clicks.ClickInfo
import clicks.ContextActions
import collection.ReadSet

import com.google.common.util.concurrent.ListenableFuture

import controller.DetectorController
import creative.CreativeAction
import creative.DetectionResult
import creative.Sample
import creative.StopPolicy
import detection.BrokenCreativeDetector
import diskcache.DiskCache
import drawscope.DrawTarget
import graphics.DrawCanvas
import graphics.LayerScope
import graphicslayer.LayerRecorder
import handlers.EventHandler
import input.InputEvent

import io.bidmachine.AdProcessCallback
import io.bidmachine.AdResponse
import io.bidmachine.AdResponseAdProcessCallback
import io.bidmachine.TrackEventType

import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.internal.ContextScope

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.i0_2

import layout.AlignmentCollector
import layout.AlignmentOwner
import layout.Coordinator
import layout.Nodes
import logging.DebugLog
import metrics.ScreenMetrics
import platform.ApplyScheduler
import platform.PlatformHost
import properties.Properties
import properties.PropertyHolder
import properties.PropertyReceiver
import runtime.EffectScope
import runtime.FrameCallbackHandle
import runtime.FrameClock
import runtime.MutableValue
import app.state.Recomposer
import app.state.RecomposerState
import runtime.ValueRecorder
import runtime.ValueState
import snapshot.ChildSnapshot
import snapshot.ScopeReadObserver
import snapshot.SnapshotBase
import snapshot.SnapshotIds
import storage.DataStoreCore
import storage.FileStorageSource
import storage.FinalState
import storage.StorageConnection
import support.EnumOrdinals
import support.Segment
import tasks.TaskLambda
import util.Logger2
import valuestate.StateHolder
import valuestate.StateValue

public class DispatchLambda(val receiver: Any?, val kind: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    // Each kind runs a different callback body; the receiver's type depends on the kind.
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val incoming = p1 as ResolveRequest
            val target = receiver as RequestResolver
            val priorState = incoming.priorState
            val pos = incoming.pos
            val anchor = incoming.anchor
            val level = incoming.level
            // Builds a copy of the request whose first field is null, keeping the other four, and
            // returns the value field of the resolver's result.
            target.resolve(ResolveRequest(null, priorState, pos, anchor, level)).value
        }
        1 -> {
            val failure = p1 as Throwable?
            val request = receiver as k_2
            val deferred = request.b
            // A null failure means normal completion, so the future taken from request.b must
            // already be done; if not, Logger2.fail runs and null is returned instead of Unit.
            if (failure == null) {
                if (!deferred.isDone()) {
                    Logger2.fail("Failed requirement.")
                    null
                } else {
                    Unit
                }
            } else {
                // Cancellation is forwarded as cancel(true); any other failure is unwrapped one
                // level, so a wrapper with a cause sets that cause and one without sets itself.
                if (failure is CancellationException) {
                    deferred.cancel(true)
                } else {
                    val cause = failure.cause ?: failure
                    deferred.setFailure(cause)
                }
                Unit
            }
        }
        2 -> {
            val failure = p1 as Throwable?
            val future = receiver as ListenableFuture<*>
            // Cancels without interrupting, whatever throwable arrived, including null.
            future.cancel(false)
            Unit
        }
        3 -> {
            val child = p1 as File
            val target = receiver as i0_2
            val isFile = child.isFile
            // Only regular files increment b; the Boolean result lets this double as a filter
            // predicate.
            if (isFile) {
                target.b++
            }
            isFile
        }
        4 -> {
            val key = p1 as DrawTarget
            val target = receiver as LayerRecorder
            target.record(key)
            Unit
        }
        5 -> {
            val value = p1 as StateValue
            val host = receiver as StateHolder
            // The holder is updated before onChanged runs, so a listener reads the new state; a
            // null onChanged is skipped.
            host.update(value)
            val deferred = host.onChanged
            deferred?.invoke(value)
            Unit
        }
        6 -> {
            val previousVisits = p1 as List<*>
            val target = receiver as BrokenCreativeDetector
            if (target.isRunnable()) {
                var totalWeight = 0.0
                var failedWeight = 0.0
                // Failed weight is summed only for broken samples; weights 2.0 (ok) and 3.0
                // (broken) give ratio 3.0 / 5.0 = 0.6.
                for (visit in previousVisits) {
                    val commit = visit as Sample
                    val delta = commit.metrics.weight
                    if (commit.broken) {
                        failedWeight += delta
                    }
                    totalWeight += delta
                }
                // An empty list or all-zero weights gives ratio 0.0 instead of dividing by zero.
                val ratio = if (totalWeight == 0.0) 0.0 else failedWeight / totalWeight
                val config = target.config
                // With threshold 0.5 the ratio 0.6 notifies; the result's score is then 1.0,
                // otherwise 0.0.
                val shouldNotify = ratio >= config.threshold
                // When onlyWhenBroken is set, non-notifying outcomes are not recorded or sent.
                if (!config.onlyWhenBroken || shouldNotify) {
                    val notice = DetectionResult(
                        if (shouldNotify) 1.0 else 0.0,
                        target.primaryInfo,
                        target.secondaryInfo,
                        System.currentTimeMillis() - target.startTime,
                        previousVisits,
                    )
                    // Unless repeats are allowed, a result equal to one already in results is
                    // dropped.
                    if (target.config.allowRepeats || !target.results.contains(notice)) {
                        target.results.add(notice)
                        // Runnability is checked again before notifying, and the callback is
                        // skipped once the controller state's released flag is set.
                        if (target.isRunnable()) {
                            DebugLog.log("BrokenCreativeDetector", "Notify detector result: %s", false, notice)
                            val listener = target.listener
                            val dispatch = listener.target as DetectorController
                            val emitter = dispatch.state
                            if (!(emitter.released as AtomicBoolean).get()) {
                                dispatch.callback?.onResult(notice)
                            }
                        }
                    }
                }
                val merged = target.config.stopPolicy
                // stop() runs only for the three policy and outcome combinations tested here;
                // every other combination just sets pendingStop.
                if ((merged == StopPolicy.ValidCreative && shouldNotify) ||
                    (merged == StopPolicy.BrokenCreative && !shouldNotify) ||
                    merged == StopPolicy.Never
                ) {
                    target.stop()
                } else {
                    target.pendingStop.set(true)
                }
            }
            Unit
        }
        7 -> {
            val frame = p1 as Throwable?
            val callback = receiver as FrameCallbackHandle
            // The callback is removed whatever throwable arrives.
            FrameClock.choreographer.removeFrameCallback(callback)
            Unit
        }
        8 -> {
            val parent = p1 as Throwable?
            val detail = CancellationException("Recomposer effect job completed", parent)
            val host = receiver as Recomposer
            // All state changes happen under stateLock so the effect job check and the state write
            // cannot interleave with other Recomposer updates.
            synchronized(host.stateLock) {
                val global = host.effectJob
                // With a live effect job, the state moves to ShuttingDown and the job is
                // cancelled; the final transition is left to the completion handler registered
                // with PairedDispatchLambda kind 4. Without one, the cause is stored and ShutDown
                // is set at once.
                if (global != null) {
                    host.state.setValue(RecomposerState.ShuttingDown)
                    global.cancel(detail)
                    host.workContinuation = null
                    global.invokeOnCompletion(PairedDispatchLambda(4, host, parent) as (Throwable?) -> Unit)
                } else {
                    host.closeCause = detail
                    host.state.setValue(RecomposerState.ShutDown)
                }
            }
            Unit
        }
        9 -> {
            val pointerId = p1
            val target = receiver as ValueRecorder
            target.record(pointerId)
            Unit
        }
        10 -> {
            val verifiedClick = p1 as AdProcessCallback
            val owner = receiver as ClickInfo
            verifiedClick.processClickVerified(owner)
            Unit
        }
        11 -> {
            val firstCall = p1 as AdResponse
            val tracker = receiver as AdResponseAdProcessCallback
            // Show is reported only when add reports a new entry, so repeated calls finish the
            // Show event at most once.
            if (tracker.trackedEvents.add(TrackEventType.Show)) {
                firstCall.eventFinish(TrackEventType.Show, true)
            }
            Unit
        }
        12 -> {
            val parent = p1 as Throwable?
            val callback = receiver as ContinuationHolder
            val global = callback.continuation
            // The throwable goes to the held continuation's m, then the field is cleared so a
            // later call finds null and does nothing.
            global?.m(parent)
            callback.continuation = null
            Unit
        }
        13 -> {
            val target = p1 as ScreenMetrics
            val pointerId = receiver as androidx.compose.ui.node.a_2
            pointerId.L(target)
            Unit
        }
        14 -> {
            val pointerId = p1 as IOException
            val target = receiver as DiskCache
            // Any IOException marks the cache; the exception itself is not kept.
            target.hasWriteErrors = true
            Unit
        }
        15 -> {
            val payload = p1 as Throwable?
            val state = receiver as DataStoreCore
            val pipeline = state.connection
            // A FinalState is published only for a non-null throwable; normal completion publishes
            // nothing.
            if (payload != null) {
                state.updates.publish(FinalState(payload))
            }
            // The connection is closed only if already initialized, so it is not created just to
            // be closed.
            if (pipeline.isInitialized()) {
                (pipeline.getValue() as StorageConnection).close()
            }
            Unit
        }
        16 -> {
            val previous = p1 as File
            val scope = receiver as ContextScope
            // Returns a new FileStorageSource for the given file that shares the scope's coroutine
            // context.
            FileStorageSource(scope.coroutineContext, previous)
        }
        17 -> {
            val parent = p1 as AlignmentOwner
            val target = receiver as AlignmentCollector
            // Unplaced owners contribute no alignment lines.
            if (parent.isPlaced()) {
                // Dirty line values are refreshed first, so the lines copied below are current.
                if (parent.alignmentLines().dirty) {
                    parent.refreshLines()
                }
                for (entry in (parent.alignmentLines().lineValues as Map<*, *>).entries) {
                    AlignmentCollector.addLine(
                        target,
                        entry.key as AlignmentLine,
                        (entry.value as Number).toInt(),
                        parent.innerCoordinator(),
                    )
                }
                // Walks the wrapped chain outward from the parent's inner coordinator until the
                // collector owner's inner coordinator; if the chain ends first, !! throws
                // NullPointerException.
                var walker = parent.innerCoordinator().wrapped!!
                while (walker != (target.owner as AlignmentOwner).innerCoordinator()) {
                    for (key in (target.linesOf(walker) as Map<*, *>).keys) {
                        val line = key as AlignmentLine
                        AlignmentCollector.addLine(target, line, target.positionOf(walker, line), walker)
                    }
                    walker = walker.wrapped!!
                }
            }
            Unit
        }
        18 -> {
            val audit = p1 as InputEvent
            val mutable = receiver as EventHandler
            mutable.handle(audit)
            // Always returns true after the handler runs.
            true
        }
        19 -> {
            val listener = p1 as DrawCanvas
            val plugin = receiver as Coordinator
            val host = plugin.node
            // When y() is true the draw reads are observed with a TaskLambda kind 12 and the
            // pending flag cleared; otherwise pendingDraw is set so drawing is deferred.
            if (host.y()) {
                Nodes.requireOwner(host).getSnapshotObserver()
                    .observe(plugin, Coordinator.drawObserver, TaskLambda(12, plugin, listener))
                plugin.pendingDraw = false
            } else {
                plugin.pendingDraw = true
            }
            Unit
        }
        20 -> {
            val source = p1 as Configuration
            val state = receiver as MutableValue
            // Stores a copy made with the Configuration copy constructor, so later changes to the
            // incoming object do not reach the stored value.
            state.setValue(Configuration(source))
            Unit
        }
        21 -> {
            val target = p1 as EffectScope
            val attr = receiver as PlatformHost
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.a_2(attr, 3)
        }
        22 -> {
            // Only the caller that flips scheduled from false to true sends into the channel;
            // later calls do nothing until the flag is reset.
            if (ApplyScheduler.scheduled.compareAndSet(false, true)) {
                val list = receiver as BufferedChannel<Unit>
                list.f(Unit)
            }
            Unit
        }
        23 -> {
            val other = p1
            val queue = receiver as List<*>
            val size = queue.size
            // Invokes every function in index order with the same argument; a throw stops the
            // remaining ones.
            for (i in 0 until size) {
                (queue[i] as (Any?) -> Any?).invoke(other)
            }
            Unit
        }
        24 -> {
            val observer = p1 as SnapshotBase
            // Ids are taken under SnapshotIds.lock, and the post-increment gives this snapshot the
            // old value, so concurrent creations get distinct ids.
            val id = synchronized(SnapshotIds.lock) {
                SnapshotIds.nextId++
            }
            ChildSnapshot(id, observer, receiver as (Any?) -> Unit)
        }
        25 -> {
            val observer = p1
            val scoped = receiver as ScopeReadObserver
            synchronized(scoped.lock) {
                // currentMap and currentScope must be set when a read is reported, or !! throws
                // NullPointerException.
                val ready = scoped.currentMap!!
                val res = ready.currentScope!!
                val signal = ready.currentToken
                var root = ready.currentReads
                // The first read in a scope creates its ReadSet and registers it in scopeReads;
                // later reads reuse it.
                if (root == null) {
                    root = ReadSet()
                    ready.currentReads = root
                    ready.scopeReads.put(res, root)
                }
                ready.recordRead(observer, signal, res, root)
            }
            Unit
        }
        26 -> {
            val mutable = p1 as LayerScope
            val monitor = receiver as ValueState
            val cursor = monitor.getValue()
            // The state value must be a Number and is narrowed to Float.
            mutable.update((cursor as Number).toFloat())
            Unit
        }
        27 -> {
            val label = p1 as Segment
            val plugin = receiver as SlideTransition
            // PreEnter to Visible uses the enter slide spec, Visible to PostExit uses the exit
            // slide spec; a missing slide or any other segment gives the default spec.
            if (label.isTransitioning(EnterExitState.PreEnter, EnterExitState.Visible)) {
                plugin.enter.data.slide?.animationSpec ?: AnimationDefaults.defaultSpec
            } else if (label.isTransitioning(EnterExitState.Visible, EnterExitState.PostExit)) {
                plugin.exit.data.slide?.animationSpec ?: AnimationDefaults.defaultSpec
            } else {
                AnimationDefaults.defaultSpec
            }
        }
        28 -> {
            val detached = p1 as PropertyReceiver
            val holder = receiver as PropertyHolder
            Properties.assign(detached, holder.value)
            Unit
        }
        else -> {
            val event = p1 as CreativeAction
            val dialog = receiver as ActionDialog
            val action = event.text
            val policy = event.type
            // The action type's ordinal is mapped through ActionSwitchMap; 1 opens the text as a
            // link, 2 copies it, and any other value does nothing.
            when (ActionSwitchMap.mapping[EnumOrdinals.ordinal(policy)]) {
                1 -> {
                    // runCatching discards any failure, so a bad link or context does not
                    // propagate.
                    runCatching {
                        val context = dialog.context
                        ContextActions.openLink(context, action)
                    }
                }
                2 -> {
                    runCatching {
                        val context = dialog.context
                        var manager: ClipboardManager? = null
                        try {
                            // If the service lookup throws or returns a non-clipboard object,
                            // manager stays null and nothing is copied.
                            val systemService = context.getSystemService("clipboard")
                            manager = systemService as? ClipboardManager
                        } catch (e: Throwable) {
                        }
                        // The clip is plain text with an empty label.
                        manager?.setPrimaryClip(ClipData.newPlainText("", action))
                    }
                }
            }
            Unit
        }
    }
}
