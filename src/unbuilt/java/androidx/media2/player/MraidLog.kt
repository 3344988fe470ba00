/*
 * One class holds five unrelated services and picks which one it is by the constructor called,
 * which records the choice in variant. Every generic field is cast to that variant's type at each
 * use, so a method only works on an instance built by the matching constructor. The player variant
 * runs tasks one at a time on its own handler thread and blocks callers until posted calls finish.
 * The log variant restores two protobuf builders from files and writes them back through a
 * debounced task, and the bid token variant caches one encrypted token per rp and config behind a
 * mutex. The node-chain variant diffs modifier element lists into a linked node chain and rewires
 * coordinators, and the background variant draws a color, gradient or bitmap onto a view, with
 * optional shimmer and fade.
 */
package androidx.media2.player

import actions.ApplyColorAction
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.HandlerThread
import android.util.Base64
import android.util.Log
import android.util.Pair
import android.view.View
import android.widget.ImageView
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.SentinelHead
import androidx.core.view.Border
import androidx.core.view.FadeEndListener
import androidx.media2.common.MediaItem
import background.ApplyGradientAction
import background.FadeSpec
import background.GradientDoneAction
import background.Images
import background.RoundedBitmapDrawable
import background.ShimmerDoneAction
import callbacks.MultiCallback
import checks.Checks
import collection.ObjectVector
import colors.ColorBackground
import com.google.android.libraries.play.games.internal.ExtensionRegistry
import com.google.android.libraries.play.games.internal.Logs
import com.google.android.libraries.play.games.internal.MessageBuilder
import com.google.android.libraries.play.games.internal.Metalog
import com.google.android.libraries.play.games.internal.MetalogBuilder
import com.google.android.libraries.play.games.internal.PersistTask
import com.google.android.libraries.play.games.internal.UploadAttempt
import com.google.android.libraries.play.games.internal.UploadAttemptBuilder
import com.google.common.util.concurrent.DispatchRunnable
import com.google.protobuf.ByteString
import com.moloco.sdk.BidTokenProto
import com.moloco.sdk.acm.CountEvent
import com.moloco.sdk.acm.recorder.MetricsRecorder
import com.moloco.sdk.acm.recorder.MetricsRecorderImpl
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.services.ClockService
import com.moloco.sdk.internal.services.bidtoken.BidTokenComponentBuilder
import com.moloco.sdk.internal.services.bidtoken.BidTokenConfig
import com.moloco.sdk.internal.services.bidtoken.DefaultBidTokenConfig
import com.moloco.sdk.internal.services.bidtoken.providers.Signal
import com.moloco.sdk.internal.services.bidtoken.providers.SignalProvider
import crypto.TokenEncryptor
import drawable.BackgroundDrawable
import effects.ShimmerRunner
import enums.EnumOrdinals
import factory.ShimmerFactory
import failures.Failures
import futures.ResultFuture
import gradient.GradientSpec
import handlers.MetalogHandler
import images.ImageLoader
import ints.IntStack
import io.AlphaUpdateListener
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import layers.BackgroundLayer
import loader.ScopedImageLoader
import modifier.ModifierElement
import modifier.ModifierNode
import node.CompatNode
import node.Coordinator
import node.InnerCoordinator
import node.LayoutCoordinator
import node.NodeElement
import node.NodeKinds
import node.TailNode
import palette.ShimmerPalette
import render.GradientShimmer
import render.ImageDescriptor
import render.ShimmerConfig
import render.ShimmerRequest
import render.ShimmerShape
import render.ShimmerTiming
import render.SolidShimmer
import requests.Requests
import style.AssetPlaceholder
import style.BackgroundStyle
import style.ColorFill
import style.ColorPlaceholder
import style.ColorSource
import style.EmbeddedImage
import style.GradientColor
import style.GradientDirection
import style.GradientDirectionMapping
import ads.render.GradientType
import ads.render.GradientTypeMapping
import style.ImageFill
import style.ImagePlaceholder
import style.ImageScaleMapping
import ads.render.ImageSource
import style.Placeholder
import style.RemoteImage
import style.SolidColor
import units.Dimensions

/**
 * Shared holder whose fields are used differently depending on [variant]:
 * 0 is the player thread wrapper, 1 the metalog store, 2 the client bid token service,
 * 3 the modifier node chain and 4 the view background renderer.
 */
class MraidLog {
    /**
     * Picks the meaning of every other field. It is set once by the constructor and read only by
     * toString, so the other methods rely on the caller to use the right variant.
     */
    @JvmField
    val variant: Int

    /**
     * Mutable per variant: the handler thread for 0, nulled by release; the upload-attempt builder
     * for 1; the mutex for 2; the diff helper for 3, created lazily and reused by applyDiff; and
     * the running fade animator for 4.
     */
    @JvmField
    var worker: Any? = null

    /**
     * Fixed context per variant: the player wrapper for 0, the log directory for 1, the clock for
     * 2, the layout node for 3 and the Context for 4.
     */
    @JvmField
    val target: Any?

    @JvmField
    val lock: Any?

    @JvmField
    var current: Any? = null

    /**
     * For 0 this is the monitor that guards the task deque and the running task, and for 1 the
     * upload-attempt file. For 2 it is the signal provider, for 3 the chain's tail node, and for 4
     * the latch that blocks drawing once an animated drawable has been applied.
     */
    @JvmField
    val queue: Any?

    @JvmField
    var state: Any? = null

    /**
     * For 0 this is the task that has been posted and not yet finished, and for 1 the handler that
     * runs saves. For 2 it is the cached token, empty when none was built, and for 4 the shimmer
     * factory.
     */
    @JvmField
    var cache: Any? = null

    /**
     * For 0 this is the executor and callback pair read by notifyEvent, and for 1 a value cleared
     * by clearState. For 2 it is the config the cached token was built with, and for 4 the flag
     * that lets only one fade animation run.
     */
    @JvmField
    var pending: Any? = null

    /**
     * Restores both builders from their files so counts survive restarts. A missing or unreadable
     * file makes readFileBytes throw an IOException, and the matching builder is cleared instead.
     * lock and queue hold the two files, while current holds the save task and cache the handler,
     * both of which scheduleSave needs.
     */
    constructor(logDir: File, handler: MetalogHandler, isCrash: Boolean) {
        variant = 1
        val builder: MessageBuilder = Metalog.newBuilder()
        this.state = builder
        this.pending = null
        this.worker = UploadAttempt.newBuilder()
        this.target = logDir
        if (!logDir.exists()) {
            logDir.mkdirs()
        }
        this.lock = File(logDir, "play_metalog.log")
        this.queue = File(logDir, "logs_upload_attempt.log")
        val registry: ExtensionRegistry?
        if (isCrash) {
            registry = ExtensionRegistry.getGeneratedRegistry()
            if (registry == null) {
                Logs.warn("Null proto extension found. Consider using getEmptyRegistry instead")
            }
        } else {
            registry = ExtensionRegistry.EMPTY
        }
        try {
            val fileBytes = readFileBytes(lock as File)
            builder.mergeFrom(fileBytes, fileBytes.size, registry)
        } catch (e: IOException) {
            Logs.error("Failed to restore PlayMetalog")
            (state as MetalogBuilder).clear()
        }
        try {
            val fileBytes = readFileBytes(queue as File)
            (worker as UploadAttemptBuilder).mergeFrom(fileBytes, fileBytes.size, registry)
        } catch (e: IOException) {
            Logs.error("Failed to restore LogsUploadAttempt")
            (worker as UploadAttemptBuilder).clear()
        }
        // The save task is created only after both builders are restored, and the handler is
        // stored last. scheduleSave casts current and cache, so it cannot run before this point.
        this.current = PersistTask(this)
        this.cache = handler
    }

    /**
     * The rp in state and the token in cache start empty, and pending starts as the default
     * config; the first getBidToken call compares against these values. The mutex in worker
     * serializes every token request.
     */
    constructor(
        clock: ClockService,
        componentBuilder: BidTokenComponentBuilder,
        encryptor: TokenEncryptor,
        signalProvider: SignalProvider
    ) {
        variant = 2
        this.target = clock
        this.lock = componentBuilder
        this.current = encryptor
        this.queue = signalProvider
        this.state = ""
        this.cache = ""
        this.pending = DefaultBidTokenConfig
        this.worker = Mutex()
    }

    /**
     * Holds three independent flags. queue blocks drawing after an animated drawable lands, state
     * lets the placeholder show once, and pending lets one fade run. target, lock and current hold
     * the context, the image loader and the style.
     */
    constructor(context: Context, imageLoader: ImageLoader, style: BackgroundStyle) {
        variant = 4
        this.target = context
        this.lock = imageLoader
        this.current = style
        this.queue = AtomicBoolean(false)
        this.state = AtomicBoolean(false)
        this.cache = ShimmerFactory()
        this.pending = AtomicBoolean(false)
    }

    /**
     * The inner coordinator starts as both the innermost coordinator (lock) and the outermost one
     * (current). The node in state, read as the head by toString and runAttachLifecycles, starts
     * as the same node as the tail (queue).
     */
    constructor(layoutNode: LayoutNode) {
        variant = 3
        this.target = layoutNode
        this.lock = InnerCoordinator(layoutNode)
        this.current = lock
        val tail = (lock as InnerCoordinator).tail
        this.queue = tail
        this.state = tail
    }

    /**
     * The player wrapper is built on the new thread's looper, and the handler posts to that same
     * looper, so every posted call runs on that thread. current is the task deque, queue guards
     * it, and state guards the thread and the listener. The final call blocks until the handler
     * thread has run it.
     */
    constructor(context: Context) {
        variant = 0
        val thread = HandlerThread("ExoMediaPlayer2Thread")
        this.worker = thread
        thread.start()
        this.target = ExoPlayerWrapper(context.applicationContext, this, (worker as HandlerThread).looper)
        this.lock = Handler((target as ExoPlayerWrapper).looper)
        this.current = ArrayDeque<PlayerTask>()
        this.queue = Any()
        this.state = Any()
        callOnHandler(PlayerCall(this, 10))
    }

    /**
     * Posts under the state lock so it cannot race release, which nulls worker under the same
     * lock; after release, the null check throws. The result of post is passed to
     * Checks.checkState. Waiting happens outside the lock, so handler-thread code that takes the
     * lock, such as notifyEvent, cannot deadlock with the caller.
     */
    fun callOnHandler(callable: Callable<*>): Any? {
        val future = ResultFuture()
        synchronized(state!!) {
            checkNotNull(worker as HandlerThread?)
            Checks.checkState(null, (lock as Handler).post(DispatchRunnable(9, future, callable)))
        }
        return awaitResult(future)
    }

    /**
     * Diffs the elements of [before] and [after] from [offset] on and updates the node chain
     * below [node] to match [after].
     */
    fun applyDiff(offset: Int, before: ObjectVector, after: ObjectVector, node: ModifierNode, shouldAttach: Boolean) {
        // The helper is created once and its fields are overwritten on each call. isSame receives
        // positions counted from offset. Its node field acts as a cursor that moves along the
        // chain while edits are applied.
        var differ = worker as MultiCallback?
        if (differ == null) {
            differ = MultiCallback()
            differ.owner = this
            differ.node = node
            differ.offset = offset
            differ.before = before
            differ.after = after
            differ.flag = shouldAttach
            worker = differ
        } else {
            differ.node = node
            differ.offset = offset
            differ.before = before
            differ.after = after
            differ.flag = shouldAttach
        }
        val owner = differ.owner as MraidLog
        // Only elements from offset onward are compared. For example, before with 5 elements,
        // after with 4 and offset 2 gives a diff over 3 old and 2 new elements.
        val oldSize = before.size - offset
        val newSize = after.size - offset
        // An edit script has at most oldSize + newSize steps, and each search meets in the middle,
        // so half of that bounds d. The k arrays need 2*maxSteps+1 slots to hold diagonals from
        // -maxSteps to maxSteps around mid. diagonals stores triples and ranges stores quads.
        val maxSteps = (oldSize + newSize + 1) / 2
        val diagonals = IntStack(maxSteps * 3)
        val ranges = IntStack(maxSteps * 4)
        ranges.pushQuad(0, oldSize, 0, newSize)
        val width = maxSteps * 2 + 1
        val forward = IntArray(width)
        val backward = IntArray(width)
        val snake = IntArray(5)
        // Each popped quad is a sub-range (oldStart, oldEnd, newStart, newEnd) still to be diffed.
        // A range with no old or no new elements contains no matches and is dropped. The loop ends
        // when the stack is empty.
        while (true) {
            val top = ranges.size
            if (top == 0) {
                break
            }
            val items = ranges.array
            val newEnd = items[top - 1]
            val newStart = items[top - 2]
            val oldEnd = items[top - 3]
            val oldStart = items[top - 4]
            ranges.size = top - 4
            val oldCount = oldEnd - oldStart
            val newCount = newEnd - newStart
            if (oldCount >= 1 && newCount >= 1) {
                // Middle-snake search: for growing edit distance d, a forward pass from the
                // top-left and a backward pass from the bottom-right each extend their furthest x
                // on every diagonal k until the two overlap. Seeding slot k=1 lets d=0 start on
                // diagonal 0 at x=oldStart.
                val maxD = (oldCount + newCount + 1) / 2
                val mid = width / 2
                forward[mid + 1] = oldStart
                backward[mid + 1] = oldEnd
                var d = 0
                search@ while (d < maxD) {
                    // The parity of delta decides which pass can detect the overlap: odd delta
                    // meets after a forward step, even delta after a backward step. With 3 old and
                    // 2 new elements, delta is 1, so only the forward pass checks.
                    val delta = oldCount - newCount
                    val checkInForward = Math.abs(delta) % 2 == 1
                    val minK = -d
                    var found = false
                    var k = minK
                    while (k <= d) {
                        val start: Int
                        var x: Int
                        // The step comes from the neighbour with the larger x. From k-1 it is a
                        // step right, which removes an old element and adds one to x; from k+1 it
                        // is a step down, which inserts a new element and leaves x unchanged. The
                        // edge diagonals k=-d and k=d each have only one neighbour.
                        if (k != minK && (k == d || forward[k + 1 + mid] <= forward[k - 1 + mid])) {
                            start = forward[k - 1 + mid]
                            x = start + 1
                        } else {
                            start = forward[k + 1 + mid]
                            x = start
                        }
                        // y follows from k = (x - oldStart) - (y - newStart). After a down step,
                        // startY is the y before that step, so the snake's start includes it.
                        var y = x - oldStart + newStart - k
                        val startY = if (d != 0 && x == start) y - 1 else y
                        while (x < oldEnd && y < newEnd && differ.isSame(x, y)) {
                            x++
                            y++
                        }
                        forward[mid + k] = x
                        if (checkInForward) {
                            val backwardK = delta - k
                            // The overlap test uses backward diagonal delta-k. If the backward
                            // pass has already reached x or further left, the paths cross, and the
                            // forward snake from (start, startY) to (x, y) is recorded with flag
                            // 0.
                            if (backwardK >= minK + 1 && backwardK <= d - 1 && backward[mid + backwardK] <= x) {
                                snake[0] = start
                                snake[1] = startY
                                snake[2] = x
                                snake[3] = y
                                snake[4] = 0
                                found = true
                                break
                            }
                        }
                        k += 2
                    }
                    if (!found) {
                        val checkInBackward = delta % 2 == 0
                        k = minK
                        while (k <= d) {
                            val start: Int
                            var x: Int
                            // This mirrors the forward choice, moving from the bottom-right: a
                            // left step lowers x; otherwise x stays and y moves up.
                            if (k != minK && (k == d || backward[k + 1 + mid] >= backward[k - 1 + mid])) {
                                start = backward[k - 1 + mid]
                                x = start - 1
                            } else {
                                start = backward[k + 1 + mid]
                                x = start
                            }
                            // Backward diagonals are measured from (oldEnd, newEnd), so y is
                            // newEnd minus (oldEnd - x - k).
                            var y = newEnd - (oldEnd - x - k)
                            val startY = if (d != 0 && x == start) y + 1 else y
                            while (x > oldStart && y > newStart && differ.isSame(x - 1, y - 1)) {
                                x--
                                y--
                            }
                            backward[mid + k] = x
                            if (checkInBackward) {
                                val forwardK = delta - k
                                // With even delta the backward pass detects the overlap. The snake
                                // then runs from (x, y) to (start, startY) and carries flag 1.
                                if (forwardK >= minK && forwardK <= d && forward[mid + forwardK] >= x) {
                                    snake[0] = x
                                    snake[1] = y
                                    snake[2] = start
                                    snake[3] = startY
                                    snake[4] = 1
                                    found = true
                                    break
                                }
                            }
                            k += 2
                        }
                        // No overlap at this d, so the search widens by one edit. If d reaches
                        // maxD without an overlap, the range pushes no sub-ranges.
                        if (!found) {
                            d++
                            continue@search
                        }
                    }
                    // A snake may include one insert or remove step besides its matches. When its
                    // x and y spans differ, a forward snake's start is moved past that step so
                    // that only the matched diagonal is stored. Example: a forward snake from
                    // (2,3) to (4,6) spans 2 in x and 3 in y, so it is stored from (2,4). Backward
                    // snakes, with flag 1, keep their start.
                    if (NodeKinds.diagonalSize(snake) > 0) {
                        val endY = snake[3]
                        var startY = snake[1]
                        val yDiff = endY - startY
                        val endX = snake[2]
                        var startX = snake[0]
                        val xDiff = endX - startX
                        if (yDiff != xDiff) {
                            if (snake[4] != 0) {
                                diagonals.pushTriple(startX, startY, NodeKinds.diagonalSize(snake))
                            } else if (yDiff > xDiff) {
                                startY++
                                diagonals.pushTriple(startX, startY, NodeKinds.diagonalSize(snake))
                            } else {
                                startX++
                                diagonals.pushTriple(startX, startY, NodeKinds.diagonalSize(snake))
                            }
                        } else {
                            diagonals.pushTriple(startX, startY, xDiff)
                        }
                    }
                    // The parts before and after the snake are diffed separately. The later range
                    // is pushed last and so popped first; the sort below restores the order of the
                    // diagonals.
                    ranges.pushQuad(oldStart, snake[0], newStart, snake[1])
                    ranges.pushQuad(snake[2], oldEnd, snake[3], newEnd)
                    break
                }
            }
        }
        // Diagonals are stored as complete triples; a count that is not a multiple of three
        // reaches the error below.
        val diagonalCount = diagonals.size
        if (diagonalCount % 3 == 0) {
            if (diagonalCount > 3) {
                // Diagonals arrive in range-stack order, so they are sorted first. The sentinel
                // (oldSize, newSize, 0) makes the walk also handle removals and insertions after
                // the last match.
                diagonals.sortTriples(0, diagonalCount - 3)
            }
            diagonals.pushTriple(oldSize, newSize, 0)
            // For each diagonal, old elements before its x are removed, new elements before its y
            // are inserted, and then its matched pairs are stepped through. Example: with before
            // [A, B], after [A, C] and offset 0, if isSame matches only A, the result is diagonal
            // (0,0,1) plus the sentinel (2,2,0). A is kept, then B is removed and C inserted.
            var index = 0
            var oldIndex = 0
            var newIndex = 0
            while (index < diagonals.size) {
                val values = diagonals.array
                val x = values[index]
                var length = values[index + 2]
                val oldTo = x
                val newTo = values[index + 1]
                index += 3
                while (oldIndex < oldTo) {
                    // Removal always takes the cursor's child, because removeNode returns the
                    // parent and the cursor stays in place. A removed node with kind bit 2 owns a
                    // coordinator. That coordinator is unlinked from the wrappedBy/wrapped chain,
                    // and the parents that shared it get its wrapped coordinator instead.
                    val child = (differ.node as ModifierNode).child!!
                    if ((child.kindSet and 2) != 0) {
                        val coordinator = child.coordinator!!
                        val wrappedBy = coordinator.wrappedBy
                        val wrapped = coordinator.wrapped!!
                        if (wrappedBy != null) {
                            wrappedBy.wrapped = wrapped
                        }
                        wrapped.wrappedBy = wrappedBy
                        propagateCoordinator(owner, differ.node as ModifierNode, wrapped)
                    }
                    differ.node = removeNode(child)
                    oldIndex++
                }
                while (newIndex < newTo) {
                    val elementIndex = differ.offset + newIndex
                    val parent = differ.node as ModifierNode
                    // The new node goes directly below the cursor, and the cursor moves onto it,
                    // so consecutive inserts keep element order.
                    val inserted = insertChild((differ.after as ObjectVector).content[elementIndex] as ModifierElement, parent)
                    differ.node = inserted
                    // With shouldAttach, a layout modifier gets a new LayoutCoordinator. It is
                    // spliced in above the child's coordinator and shared with parents up to the
                    // next coordinator owner. Other nodes share the child's coordinator. Without
                    // the flag, the node is only marked, and runAttachLifecycles completes it
                    // later.
                    if (differ.flag) {
                        val child = inserted.child!!
                        val childCoordinator = child.coordinator!!
                        val layoutModifier = NodeKinds.asLayoutModifier(differ.node as ModifierNode)
                        if (layoutModifier != null) {
                            val coordinator: Coordinator = LayoutCoordinator(owner.target as LayoutNode, layoutModifier)
                            (differ.node as ModifierNode).updateCoordinator(coordinator)
                            propagateCoordinator(owner, differ.node as ModifierNode, coordinator)
                            coordinator.wrappedBy = childCoordinator.wrappedBy
                            coordinator.wrapped = childCoordinator
                            childCoordinator.wrappedBy = coordinator
                        } else {
                            (differ.node as ModifierNode).updateCoordinator(childCoordinator)
                        }
                        (differ.node as ModifierNode).markAsAttached()
                        (differ.node as ModifierNode).runAttachLifecycle()
                        NodeKinds.autoInvalidateInserted(differ.node as ModifierNode)
                    } else {
                        inserted.insertedAwaitingAttach = true
                    }
                    newIndex++
                }
                // Each matched pair moves the cursor down one child. A node is updated only when
                // its old and new elements are unequal, so unchanged elements keep their nodes as
                // they are.
                while (true) {
                    val remaining = length - 1
                    if (length <= 0) {
                        break
                    }
                    val child = (differ.node as ModifierNode).child!!
                    differ.node = child
                    val beforeElements = differ.before as ObjectVector
                    val elementOffset = differ.offset
                    val previous = beforeElements.content[elementOffset + oldIndex] as ModifierElement
                    val next = (differ.after as ObjectVector).content[elementOffset + newIndex] as ModifierElement
                    if (previous != next) {
                        updateNode(previous, next, differ.node as ModifierNode)
                    }
                    oldIndex++
                    newIndex++
                    length = remaining
                }
            }
            // Aggregates are recomputed upward from just above the tail to the head sentinel. Each
            // node gets its own kindSet ORed with everything below it: kinds 1 then 2, going up,
            // give aggregates 1 and 3.
            var node = (queue as TailNode).parent
            var aggregate = 0
            while (node != null && node !== SentinelHead) {
                aggregate = aggregate or node.kindSet
                node.aggregateChildKindSet = aggregate
                node = node.parent
            }
            return
        }
        error("Array size not a multiple of 3")
    }

    /**
     * Rebuilds the coordinator chain in one pass from the innermost coordinator outward. Each
     * layout-modifier node reuses or gets a LayoutCoordinator that wraps the previous one, and
     * other nodes share the nearest coordinator below. The outermost coordinator is linked to the
     * parent layout node's inner coordinator, or to null at the root, and stored in current.
     */
    fun syncCoordinators() {
        val layoutNode = target as LayoutNode
        var coordinator: Coordinator = lock as InnerCoordinator
        var node = (queue as TailNode).parent
        while (node != null) {
            val layoutModifier = NodeKinds.asLayoutModifier(node)
            if (layoutModifier != null) {
                val existing = node.coordinator
                val layoutCoordinator: LayoutCoordinator
                if (existing != null) {
                    layoutCoordinator = existing as LayoutCoordinator
                    val previous = layoutCoordinator.layoutModifier
                    layoutCoordinator.layoutModifier = layoutModifier
                    // The layer, if there is one, is invalidated when the coordinator's previous
                    // modifier was not this node.
                    if (previous !== node) {
                        layoutCoordinator.layer?.invalidate()
                    }
                } else {
                    layoutCoordinator = LayoutCoordinator(layoutNode, layoutModifier)
                    node.updateCoordinator(layoutCoordinator)
                }
                coordinator.wrappedBy = layoutCoordinator
                layoutCoordinator.wrapped = coordinator
                coordinator = layoutCoordinator
            } else {
                node.updateCoordinator(coordinator)
            }
            node = node.parent
        }
        val parent = layoutNode.parent
        coordinator.wrappedBy = if (parent != null) parent.nodes.lock as InnerCoordinator else null
        current = coordinator
    }

    /**
     * Clears the metalog and pending and then saves; the upload-attempt builder is left unchanged.
     */
    fun clearState() {
        (state as MetalogBuilder).clear()
        pending = null
        scheduleSave()
    }

    fun getBuiltState(): Metalog {
        return (state as MetalogBuilder).build() as Metalog
    }

    /**
     * Like the other mutators, this calls copyOnWrite before changing builder.instance, as
     * protobuf-lite builders require, so messages built earlier by getBuiltState stay unchanged.
     * It ends with scheduleSave.
     */
    fun setTimestamp(timestamp: Long) {
        val builder: MessageBuilder = state as MetalogBuilder
        builder.copyOnWrite()
        Metalog.setTimestamp(builder.instance as Metalog, timestamp)
        scheduleSave()
    }

    /**
     * Bumps one of two counters by one: the positive counter when increment is true, the negative
     * one otherwise. Neither counter is decremented here.
     */
    fun adjustCounter(increment: Boolean) {
        val builder: MessageBuilder = state as MetalogBuilder
        if (increment) {
            val count = (builder.instance as Metalog).getPositiveCount()
            builder.copyOnWrite()
            Metalog.setPositiveCount(builder.instance as Metalog, count + 1)
        } else {
            val count = (builder.instance as Metalog).getNegativeCount()
            builder.copyOnWrite()
            Metalog.setNegativeCount(builder.instance as Metalog, count + 1)
        }
        scheduleSave()
    }

    fun setValue(value: Int) {
        val builder: MessageBuilder = state as MetalogBuilder
        builder.copyOnWrite()
        Metalog.setValue(builder.instance as Metalog, value)
        scheduleSave()
    }

    fun resetState() {
        val builder: MessageBuilder = state as MetalogBuilder
        builder.copyOnWrite()
        Metalog.reset(builder.instance as Metalog)
        scheduleSave()
    }

    fun setLastAttempt(value: Int) {
        val builder: MessageBuilder = worker as UploadAttemptBuilder
        builder.copyOnWrite()
        UploadAttempt.setLastAttempt(builder.instance as UploadAttempt, value)
        scheduleSave()
    }

    /**
     * The record list is capped at 1000 entries; once full, further values are dropped without a
     * save.
     */
    fun addRecord(value: Int) {
        val builder: MessageBuilder = state as MetalogBuilder
        if ((builder.instance as Metalog).getRecordCount() < 1000) {
            builder.copyOnWrite()
            Metalog.addRecord(builder.instance as Metalog, value)
            scheduleSave()
        }
    }

    fun setAttemptCount(value: Int) {
        val builder: MessageBuilder = worker as UploadAttemptBuilder
        builder.copyOnWrite()
        UploadAttempt.setAttemptCount(builder.instance as UploadAttempt, value)
        scheduleSave()
    }

    /** Persists the logs two seconds after the last change. */
    fun scheduleSave() {
        val handler: Handler = cache as MetalogHandler
        val task = current as PersistTask
        handler.removeCallbacks(task)
        handler.postDelayed(task, 2000L)
    }

    /**
     * The mutex makes concurrent callers wait, so state, pending and cache change together and
     * each refresh builds the token once. A cache hit or miss is counted with a result tag. An
     * empty token, from a failed build or an empty key, is returned as a failure Result.
     */
    suspend fun getBidToken(
        recorder: MetricsRecorder,
        rp: String,
        bidTokenConfig: BidTokenConfig
    ): Result<String> {
        val mutex = worker as Mutex
        mutex.lock()
        try {
            // When rp is unchanged, needsRefresh has already stored the new config, so the
            // assignment below matters only when rp changed.
            if (needsRefresh(rp, bidTokenConfig)) {
                MolocoLogger.debugBuildLog(TAG, "Bid token needs refresh, fetching new bid token")
                this.state = rp
                this.pending = bidTokenConfig
                val event = CountEvent("cbt_cached")
                event.withTag("result", "false")
                val recorderImpl = recorder as MetricsRecorderImpl
                recorderImpl.record(event)
                this.cache = buildBidToken(rp, recorderImpl)
            } else {
                val event = CountEvent("cbt_cached")
                event.withTag("result", "true")
                (recorder as MetricsRecorderImpl).record(event)
            }
            if ((this.cache as String).length == 0) {
                return Result.failure(Exception("Client bid token is empty"))
            }
            return Result.success(this.cache as String)
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Returns "v2:" plus Base64 of a proto that holds the encrypted public key and an encrypted
     * payload. The payload is the component built from the current signal and config,
     * Base64-encoded, encrypted with the encryptor's transformation, key and IV, and
     * Base64-encoded again. Any exception is caught, failure metrics are recorded, and an empty
     * string is returned.
     */
    fun buildBidToken(publicKey: String, baseMetricRecorder: MetricsRecorderImpl): String {
        val componentBuilder = lock as BidTokenComponentBuilder
        val signalProvider = queue as SignalProvider
        val encryptor = current as TokenEncryptor
        // An empty key skips the timer and counts a failure with reason empty_public_key.
        if (publicKey.length == 0) {
            val d2 = CountEvent(BID_TOKEN_BUILD_METRIC_NAME)
            d2.withTag("result", "failure")
            d2.withTag("reason", "empty_public_key")
            baseMetricRecorder.record(d2)
            return ""
        }
        val start = baseMetricRecorder.startTimer(BID_TOKEN_BUILD_TIME_METRIC_NAME)
        val exception: Exception
        var metricPrefix = ""
        // Only failures during the rsa/signal and aes steps report the step they failed in.
        var keepStep = false
        try {
            val startMillis = System.currentTimeMillis()
            metricPrefix = "rsa"
            keepStep = true
            val localPublicKey = encryptor.encryptKey(publicKey)
            metricPrefix = "update_signal_state"
            signalProvider.updateState()
            metricPrefix = "provide_signal"
            val signal = signalProvider.provide() as Signal
            // From here until the aes step, keepStep is false. A failure while building the
            // component therefore reports no step, even though metricPrefix still reads
            // provide_signal.
            keepStep = false
            val token = componentBuilder.build(signal, pending as BidTokenConfig)
            MolocoLogger.debugBuildLog(TAG, "BidToken Component: $token")
            val postData = Base64.encode(token.toByteArray(), 0)
            metricPrefix = "aes"
            keepStep = true
            val cipher = Cipher.getInstance((encryptor.transformation as Lazy<*>).value as String)
            // Mode 1 is Cipher.ENCRYPT_MODE; the transformation and the IV are lazy values
            // resolved on first use.
            cipher.init(1, encryptor.key as SecretKeySpec, (encryptor.iv as Lazy<*>).value as IvParameterSpec)
            val encryptedData = cipher.doFinal(postData)
            keepStep = false
            val encodedBytes: ByteArray = Base64.encode(encryptedData, 0)
            val publicTokenBuilder = BidTokenProto.newBuilder()
            publicTokenBuilder.setKey(ByteString.copyFrom(localPublicKey))
            publicTokenBuilder.setPayload(ByteString.copyFrom(encodedBytes))
            val serializedToken = (publicTokenBuilder.build() as BidTokenProto).toByteArray()
            // Flag 0 is the platform's default Base64 encoding, which wraps long output with line
            // breaks.
            val b64Token: String = Base64.encodeToString(serializedToken, 0)
            start.withTag("result", "success")
            baseMetricRecorder.recordTimer(start)
            val d2 = CountEvent(BID_TOKEN_BUILD_METRIC_NAME)
            d2.withTag("result", "success")
            baseMetricRecorder.record(d2)
            MolocoLogger.info(
                TAG,
                "Client bid token build time: " + (System.currentTimeMillis() - startMillis) + " ms"
            )
            return "v2:" + b64Token
        } catch (e: Exception) {
            exception = e
            if (!keepStep) {
                metricPrefix = ""
            }
        }
        // On failure, the exception's simple class name becomes the reason tag on both the count
        // event and the timer. The step tag is added only when a step was kept.
        val exceptionName = exception.javaClass.simpleName
        MolocoLogger.warn(TAG, "Client bid token build failed: ".plus(exceptionName), exception)
        val d2 = CountEvent(BID_TOKEN_BUILD_METRIC_NAME)
        d2.withTag("result", "failure")
        d2.withTag("reason", exceptionName)
        if (metricPrefix.length > 0) {
            d2.withTag("step", metricPrefix)
        }
        MolocoLogger.debugBuildLog(
            TAG,
            "Recording metric failure: " + d2.name + ", tags: " + d2.tags.joinToString(",")
        )
        baseMetricRecorder.record(d2)
        start.withTag("result", "failure")
        start.withTag("reason", exceptionName)
        baseMetricRecorder.recordTimer(start)
        return ""
    }

    /**
     * A solid or gradient source is drawn directly unless shimmer is on. With shimmer, the shimmer
     * runner receives a request carrying the apply action and a done action. Any other color
     * source draws nothing.
     */
    fun applyColor(
        view: View,
        animate: Boolean,
        background: ColorBackground,
        cornerRadius: Int?,
        border: Border?,
        fade: FadeSpec?
    ) {
        val factory = cache as ShimmerFactory
        val shimmer = background.shimmer
        val source = background.source as ColorSource
        if (source is SolidColor) {
            val argb = source.argb
            val applyNow = ApplyColorAction(view, argb, this, cornerRadius, border, fade)
            if (!shimmer) {
                applyNow.invoke()
                return
            }
            // For a solid color, the factory derives the shimmer's base and highlight colors from
            // that color itself.
            val color: Int? = argb
            val done = ShimmerDoneAction(view, animate, this, cornerRadius, border, fade)
            val config = factory.configLazy as Lazy<*>
            ((factory.runnerLazy as Lazy<*>).value as ShimmerRunner).start(
                ShimmerRequest(
                    view,
                    SolidShimmer(
                        (factory.timingLazy as Lazy<*>).value as ShimmerTiming,
                        (factory.shapeLazy as Lazy<*>).value as ShimmerShape,
                        factory.baseColor(color),
                        factory.highlightColor(color),
                        config.value as ShimmerConfig
                    ),
                    config.value as ShimmerConfig,
                    applyNow,
                    done
                )
            )
            return
        }
        if (source is GradientColor) {
            val gradient = source.gradient
            val applyNow = ApplyGradientAction(view, border, this, cornerRadius, gradient, fade)
            if (!shimmer) {
                applyNow.invoke()
                return
            }
            // Gradient shimmers use this fixed color for base and highlight, together with the
            // factory's palette.
            val color: Int? = -16777216
            val done = GradientDoneAction(view, gradient, this, cornerRadius, border, fade, 0)
            val config = factory.configLazy as Lazy<*>
            ((factory.runnerLazy as Lazy<*>).value as ShimmerRunner).start(
                ShimmerRequest(
                    view,
                    GradientShimmer(
                        (factory.timingLazy as Lazy<*>).value as ShimmerTiming,
                        (factory.shapeLazy as Lazy<*>).value as ShimmerShape,
                        factory.baseColor(color),
                        factory.palette as ShimmerPalette,
                        factory.highlightColor(color),
                        config.value as ShimmerConfig
                    ),
                    config.value as ShimmerConfig,
                    applyNow,
                    done
                )
            )
        }
    }

    /**
     * A null bitmap draws nothing. scale 0 and a mapped value of 1 both fall back to the
     * drawable's default scale type. Mapped values 2 to 4 select FIT_XY, CENTER_CROP or
     * CENTER_INSIDE, and any other value throws.
     */
    fun applyBitmap(view: View, animate: Boolean, bitmap: Bitmap?, scale: Int, cornerRadius: Int?, border: Border?) {
        val context = target as Context
        if (bitmap == null) {
            return
        }
        val mapped = if (scale == 0) -1 else ImageScaleMapping.table[EnumOrdinals.ordinal(scale)]
        var type: ImageView.ScaleType? =
            if (mapped != -1 && mapped != 1) {
                when (mapped) {
                    2 -> ImageView.ScaleType.FIT_XY
                    3 -> ImageView.ScaleType.CENTER_CROP
                    4 -> ImageView.ScaleType.CENTER_INSIDE
                    else -> throw NoWhenBranchMatchedException()
                }
            } else {
                null
            }
        val drawable = RoundedBitmapDrawable(bitmap)
        if (type == null) {
            type = RoundedBitmapDrawable.defaultScaleType
        }
        // The drawable is updated only when its scale type actually changes.
        if (drawable.scaleType != type) {
            drawable.scaleType = type
            drawable.update()
        }
        // A positive radius rounds all four corners equally. The four equal values collapse to one
        // set entry, which becomes the corner radius if it is finite and non-negative, and every
        // corner flag is set. Radius 12 gives cornerRadius 12f on all four corners.
        if (cornerRadius != null && cornerRadius > 0) {
            val radius = cornerRadius.toFloat()
            val radii = HashSet<Float>(4)
            radii.add(radius)
            radii.add(radius)
            radii.add(radius)
            radii.add(radius)
            radii.remove(0.0f)
            if (radii.size <= 1) {
                run corners@{
                    if (!radii.isEmpty()) {
                        val value = radii.iterator().next()
                        if (value.isInfinite() || value.isNaN() || value < 0.0f) {
                            return@corners
                        }
                        drawable.cornerRadius = value
                    } else {
                        drawable.cornerRadius = 0.0f
                    }
                    val rounded = drawable.roundedCorners
                    rounded[0] = radius > 0.0f
                    rounded[1] = radius > 0.0f
                    rounded[2] = radius > 0.0f
                    rounded[3] = radius > 0.0f
                }
            }
        }
        // The border becomes the drawable's stroke. The view's padding is set to the border width,
        // with 2dp moved from top to bottom: for width 4, if dpToPx gives 6, top is -2 and bottom
        // is 10.
        if (border != null) {
            val width = border.width
            val strokeWidth = width.toFloat()
            drawable.borderWidth = strokeWidth
            val paint = drawable.borderPaint
            paint.strokeWidth = strokeWidth
            val colors = ColorStateList.valueOf(border.color) ?: ColorStateList.valueOf(0)
            drawable.borderColors = colors
            paint.color = colors.getColorForState(drawable.state, 0)
            view.setPadding(width, width - Dimensions.dpToPx(context, 2.0f), width, Dimensions.dpToPx(context, 2.0f) + width)
        }
        // Bitmaps are never faded, because fade is passed as null.
        applyDrawable(view, animate, drawable, null)
    }

    fun applyDrawable(view: View, animate: Boolean, drawable: Drawable, fade: FadeSpec?) {
        // queue is a one-way latch. compareAndSet(false, animate) fails once the latch holds true,
        // so after an animated drawable has been applied, every later call returns early. A call
        // with animate false passes while the latch is false and leaves it false, so placeholders
        // never block the real fill.
        if (!(queue as AtomicBoolean).compareAndSet(false, animate)) {
            return
        }
        // Opacity is scaled to an alpha between 0 and 255 and truncated: 0.5 gives 127.
        drawable.alpha = ((current as BackgroundStyle).opacity * 255.0f / 1.0f).coerceIn(0.0f, 255.0f).toInt()
        drawable.setBounds(0, 0, view.width, view.height)
        if (fade != null) {
            val duration = fade.duration
            // A fade runs only with a positive duration on a view that has been laid out;
            // otherwise the drawable is set at once. Any earlier animator is cancelled first. Only
            // the first fade on this instance animates, and later ones set the background
            // directly.
            if (duration > 0L && view.isLaidOut) {
                cancelAnimation()
                if (!(pending as AtomicBoolean).compareAndSet(false, true)) {
                    view.background = drawable
                    return
                }
                // The weak reference keeps the animator from holding the view alive. The drawable
                // is handed to the listeners, and the background is not set here.
                val reference = WeakReference(view)
                val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
                animator.duration = duration
                animator.interpolator = fade.interpolator
                animator.addUpdateListener(AlphaUpdateListener(drawable, 2))
                animator.addListener(FadeEndListener(3, reference, drawable))
                worker = animator
                animator.start()
                return
            }
        }
        view.background = drawable
    }

    /**
     * Embedded images are decoded and drawn at once. Remote images start an asynchronous load in
     * the loader's scope, with a callback that carries the drawing arguments in its generic
     * fields: animate, scale, radius, border and a weak reference to the view. A URL that
     * Requests.parse turns into null draws nothing, and other source types are ignored.
     */
    fun applyImage(key: Any, view: View, animate: Boolean, image: MediaEvent, cornerRadius: Int?, border: Border?) {
        val source = (image.descriptor as ImageDescriptor).source as ImageSource
        if (source is EmbeddedImage) {
            applyBitmap(view, animate, Images.decode(source.data), image.scale, cornerRadius, border)
            return
        }
        if (source is RemoteImage) {
            val request = Requests.parse(source.url)
            if (request != null) {
                val imageLoader = lock as ImageLoader
                val scale = image.scale
                val callback = MultiCallback()
                callback.owner = this
                callback.flag = animate
                callback.offset = scale
                callback.node = cornerRadius
                callback.before = border
                callback.after = WeakReference(view)
                val scopedLoader = imageLoader as ScopedImageLoader
                scopedLoader.scope.launch {
                    scopedLoader.load(request, key, callback)
                }
            }
        }
    }

    /**
     * Checks run in this order: rp change, config change, empty cache, then the signal provider's
     * own needsRefresh; the first that holds returns true. When rp is unchanged, the stored config
     * is replaced here even if no refresh follows.
     */
    fun needsRefresh(rp: String, bidTokenConfig: BidTokenConfig): Boolean {
        if (this.state as String? != rp) {
            MolocoLogger.debugBuildLog(TAG, "rp changed, needs refresh")
            return true
        }
        val previousConfig = this.pending as BidTokenConfig?
        this.pending = bidTokenConfig
        val configUnchanged = previousConfig == bidTokenConfig
        MolocoLogger.debugBuildLog(TAG, if (!configUnchanged) "config updated" else "config didn't change")
        if (!configUnchanged) {
            MolocoLogger.debugBuildLog(TAG, "config changed, needs refresh")
            return true
        } else if ((this.cache as String).length == 0) {
            MolocoLogger.debugBuildLog(TAG, "cached bidToken is empty, needs refresh")
            return true
        } else if ((this.queue as SignalProvider).needsRefresh()) {
            MolocoLogger.debugBuildLog(TAG, "signal provider updated, needs refresh")
            return true
        } else {
            MolocoLogger.debugBuildLog(TAG, "Bid token doesn't need refresh")
            return false
        }
    }

    /**
     * cancel runs before the listeners are removed, so they still receive the cancel callbacks.
     * Afterwards the animator is forgotten; the call does nothing when no animator is stored.
     */
    fun cancelAnimation() {
        val animator = worker as ValueAnimator?
        if (animator != null) {
            animator.cancel()
            animator.removeAllListeners()
        }
        worker = null
    }

    /**
     * Tasks run one at a time, in order. processNextTask posts a task only when none is running,
     * and the running task is cleared by notifyItemEvent or completeCurrentTask.
     */
    fun enqueue(task: PlayerTask) {
        synchronized(queue!!) {
            (current as ArrayDeque<PlayerTask>).add(task)
            processNextTask()
        }
    }

    /**
     * The listener is dropped first, so no further events reach it. The thread is taken out under
     * the lock, so a second call returns early and later callOnHandler calls fail. The final
     * runnable is awaited before the thread quits, so it still runs on that thread.
     */
    fun release() {
        synchronized(state!!) {
            pending = null
        }
        val thread: HandlerThread
        synchronized(state!!) {
            thread = worker as HandlerThread? ?: return
            worker = null
        }
        val future = ResultFuture()
        (lock as Handler).post(DispatchRunnable(this, future, false, 8))
        awaitResult(future)
        thread.quit()
    }

    /**
     * Tests against the aggregate of the node in state, which covers that node and every node
     * below it. A single AND therefore tells whether any node in the chain has the kind bit.
     */
    fun hasAggregateKind(kind: Int): Boolean {
        return (kind and (state as ModifierNode).aggregateChildKindSet) != 0
    }

    /**
     * The listener is read under the lock but called outside it, on its own executor. An executor
     * that is shutting down drops the event with a warning.
     */
    fun notifyEvent(event: PlayerEvent) {
        val listener: Pair<*, *>?
        synchronized(state!!) {
            listener = pending as Pair<*, *>?
        }
        if (listener != null) {
            val executor = listener.first as Executor
            val callback = listener.second as PlayerCallback
            try {
                executor.execute(DispatchRunnable(7, event, callback))
            } catch (e: RejectedExecutionException) {
                Log.w(PLAYER_TAG, "The given executor is shutting down. Ignoring the player event.")
            }
        }
    }

    /**
     * For the node chain, lists each node from state down to the tail, excluding the tail: nodes a
     * and b print as [a,b], and an empty chain prints as []. Other variants use the default.
     */
    override fun toString(): String {
        return when (variant) {
            3 -> {
                val builder = StringBuilder("[")
                var node = state as ModifierNode?
                val tail = queue as TailNode
                if (node !== tail) {
                    while (node != null && node !== tail) {
                        builder.append(node.toString())
                        if (node.child === tail) {
                            builder.append("]")
                            break
                        }
                        builder.append(",")
                        node = node.child
                    }
                } else {
                    builder.append("]")
                }
                builder.toString()
            }
            else -> super.toString()
        }
    }

    fun notifyItemInfo(item: MediaItem, what: Int, extra: Int) {
        notifyEvent(MediaItemEvent(this, item, what, extra, 1))
    }

    /**
     * When any item event arrives, a running task that waits for completion is finished with
     * Int.MIN_VALUE, and the next task is posted. The event reaches the listener afterwards,
     * outside the queue lock.
     */
    fun notifyItemEvent(item: MediaItem, what: Int) {
        synchronized(queue!!) {
            val task = cache as PlayerTask?
            if (task != null && task.needsCompletion) {
                task.finish(Int.MIN_VALUE)
                cache = null
                processNextTask()
            }
        }
        notifyEvent(MediaEvent(this, item, what))
    }

    /**
     * Only a running task of kind 14 that waits for completion is finished here, with result 0.
     */
    fun completeCurrentTask() {
        synchronized(queue!!) {
            val task = cache as PlayerTask?
            if (task != null && task.kind == 14 && task.needsCompletion) {
                task.finish(0)
                cache = null
                processNextTask()
            }
        }
    }

    /**
     * Must be called with the queue monitor held, as every caller here does. It posts the oldest
     * task only when no task is running.
     */
    fun processNextTask() {
        val tasks = current as ArrayDeque<PlayerTask>
        if (cache as PlayerTask? == null && !tasks.isEmpty()) {
            val task = tasks.removeFirst()
            cache = task
            (lock as Handler).post(task)
        }
    }

    /**
     * Drops queued tasks, then blocks on the running task's own monitor until it reports finished;
     * an interrupt ends the wait early and is swallowed. Only then is the reset call posted and
     * awaited. The annotation covers the cast to java.lang.Object that wait needs.
     */
    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    fun reset() {
        synchronized(queue!!) {
            (current as ArrayDeque<*>).clear()
        }
        val task: PlayerTask?
        synchronized(queue) {
            task = cache as PlayerTask?
        }
        if (task != null) {
            synchronized(task) {
                try {
                    while (!task.finished) {
                        (task as java.lang.Object).wait()
                    }
                } catch (e: InterruptedException) {
                }
            }
        }
        callOnHandler(PlayerCall(this, 9))
    }

    /**
     * Walks from state to the end of the chain, running each node's attach lifecycle and flushing
     * the invalidations deferred while nodes were inserted or updated detached. Both flags are
     * then cleared, so each invalidation fires once.
     */
    fun runAttachLifecycles() {
        var node = state as ModifierNode?
        while (node != null) {
            node.runAttachLifecycle()
            if (node.insertedAwaitingAttach) {
                NodeKinds.autoInvalidateInserted(node)
            }
            if (node.updatedAwaitingAttach) {
                NodeKinds.autoInvalidateUpdated(node)
            }
            node.insertedAwaitingAttach = false
            node.updatedAwaitingAttach = false
            node = node.child
        }
    }

    companion object {
        private const val TAG: String = "ClientBidTokenServiceImpl"
        private const val PLAYER_TAG: String = "ExoPlayerMediaPlayer2"
        private const val BID_TOKEN_BUILD_TIME_METRIC_NAME: String = "bid_token_build_time_ms"
        private const val BID_TOKEN_BUILD_METRIC_NAME: String = "bid_token_build"

        /**
         * A NodeElement updates its node in place. A CompatNode swaps its element and recomputes
         * its kind set, being uninitialized before and reinitialized after when attached. Either
         * way an attached node is invalidated now, while a detached one is flagged for
         * runAttachLifecycles. Any other node kind throws.
         */
        @JvmStatic
        fun updateNode(previous: ModifierElement, next: ModifierElement, node: ModifierNode) {
            if (previous is NodeElement && next is NodeElement) {
                next.update(node)
                if (node.isAttached) {
                    NodeKinds.autoInvalidateUpdated(node)
                    return
                }
                node.updatedAwaitingAttach = true
                return
            }
            if (node is CompatNode) {
                if (node.isAttached) {
                    node.uninitializeModifier()
                }
                node.element = next
                node.kindSet = NodeKinds.elementKindSet(next)
                if (node.isAttached) {
                    node.initializeModifier(false)
                }
                if (node.isAttached) {
                    NodeKinds.autoInvalidateUpdated(node)
                    return
                }
                node.updatedAwaitingAttach = true
                return
            }
            error("Unknown Modifier.Node type")
        }

        /**
         * Sizes the array from the file length and reads until it is full. If the stream ends
         * early, the array is returned with its remaining bytes left at zero. The stream is closed
         * in every case, and a missing file throws an IOException to the caller.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readFileBytes(file: File): ByteArray {
            val fileInputStream = FileInputStream(file)
            try {
                val length: Int = file.length().toInt()
                val bytes = ByteArray(length)
                var offset = 0
                while (offset < length) {
                    val read: Int = fileInputStream.read(bytes, offset, length - offset)
                    if (read == -1) {
                        return bytes
                    }
                    offset += read
                }
                return bytes
            } finally {
                fileInputStream.close()
            }
        }

        /**
         * Mapping tables translate the type and direction enums into drawable codes; an unmapped
         * value throws, and direction code 3 keeps the initial orientation. Radial gradients get
         * radius 0.5 with radius type 2. This method always passes animate true, so once applied,
         * the gradient latches the background.
         */
        @JvmStatic
        fun applyGradient(
            view: View,
            border: Border?,
            owner: MraidLog,
            cornerRadius: Int?,
            gradient: GradientSpec,
            fade: FadeSpec?
        ) {
            val context = owner.target as Context
            val type = gradient.type as GradientType
            var orientation = 3
            val gradientType: Int
            when (GradientTypeMapping.table[type.ordinal]) {
                1 -> gradientType = 0
                2 -> gradientType = 1
                3 -> gradientType = 3
                else -> throw NoWhenBranchMatchedException()
            }
            val direction = gradient.direction as GradientDirection
            when (GradientDirectionMapping.table[direction.ordinal]) {
                1 -> orientation = 7
                2 -> orientation = 1
                3 -> {
                }
                4 -> orientation = 5
                else -> throw NoWhenBranchMatchedException()
            }
            val drawable = BackgroundDrawable(orientation, (gradient.colors as List<Int>).toIntArray())
            drawable.state.gradientType = gradientType
            drawable.stateDirty = true
            drawable.invalidateSelf()
            if (type == GradientType.Radial) {
                val drawableState = drawable.state
                drawableState.gradientRadius = 0.5f
                drawableState.gradientRadiusType = 2
                drawable.stateDirty = true
                drawable.invalidateSelf()
            }
            if (cornerRadius != null) {
                drawable.setCornerRadius(cornerRadius)
            }
            if (border != null) {
                val width = border.width
                BackgroundDrawable.applyStroke(drawable, width, border.color)
                view.setPadding(width, width - Dimensions.dpToPx(context, 2.0f), width, Dimensions.dpToPx(context, 2.0f) + width)
            }
            owner.applyDrawable(view, true, drawable, fade)
        }

        /**
         * The color is set both as the state's solid color list and as the fill paint color, and
         * any gradient colors are cleared. Border and padding follow the same rule as in
         * applyBitmap.
         */
        @JvmStatic
        fun applySolidColor(
            view: View,
            owner: MraidLog,
            cornerRadius: Int?,
            border: Border?,
            fade: FadeSpec?,
            animate: Boolean,
            color: Int
        ) {
            val context = owner.target as Context
            val drawable = BackgroundDrawable()
            val drawableState = drawable.state
            val colors = ColorStateList.valueOf(color)
            drawableState.gradientColors = null
            drawableState.solidColors = colors
            drawableState.refresh()
            drawable.fillPaint.color = color
            drawable.invalidateSelf()
            if (cornerRadius != null) {
                drawable.setCornerRadius(cornerRadius)
            }
            if (border != null) {
                val width = border.width
                BackgroundDrawable.applyStroke(drawable, width, border.color)
                view.setPadding(width, width - Dimensions.dpToPx(context, 2.0f), width, Dimensions.dpToPx(context, 2.0f) + width)
            }
            owner.applyDrawable(view, animate, drawable, fade)
        }

        /** Bits of [flags]: 4 drops the radius, 8 the border, 0x10 marks the final pass, 0x20 drops the fade. */
        @JvmStatic
        fun applyBackground(
            owner: MraidLog,
            key: Any,
            view: View,
            cornerRadius: Int?,
            border: Border?,
            fade: FadeSpec?,
            flags: Int
        ) {
            var radius = cornerRadius
            if ((flags and 4) != 0) {
                radius = null
            }
            var stroke = border
            if ((flags and 8) != 0) {
                stroke = null
            }
            val isFinal = (flags and 0x10) != 0
            val fadeSpec = if ((flags and 0x20) != 0) null else fade
            val style = owner.current as BackgroundStyle
            // The placeholder is drawn at most once per instance, on whichever call first flips
            // the flag. It is drawn without animation, so it never latches the background.
            if ((owner.state as AtomicBoolean).compareAndSet(false, true)) {
                val placeholder = style.placeholder
                if (placeholder != null) {
                    try {
                        applyPlaceholder(owner, key, view, placeholder, radius, stroke)
                    } catch (e: Throwable) {
                        // a placeholder that fails to draw is skipped
                    }
                }
            }
            val deferred = style.fillDeferred
            // The fill is drawn when isFinal differs from fillDeferred: a normal fill on the final
            // pass, a deferred fill on any earlier pass. Color and image fills are drawn animated,
            // so the first one to land latches the background.
            if (isFinal && !deferred || !isFinal && deferred) {
                val fill = style.fill
                if (fill != null) {
                    try {
                        if (fill is ColorFill) {
                            owner.applyColor(view, true, fill.color, radius, stroke, fadeSpec)
                        } else if (fill is ImageFill) {
                            owner.applyImage(key, view, true, fill.image, radius, stroke)
                        }
                    } catch (e: Throwable) {
                        // a fill that fails to draw is skipped
                    }
                }
            }
        }

        /**
         * Placeholders are drawn without animation or fade. An asset placeholder looks up its
         * encoded data in Images.cache by key, passes null to Images.decode for a null or empty
         * key, and is drawn with scale 0.
         */
        @JvmStatic
        fun applyPlaceholder(
            owner: MraidLog,
            key: Any,
            view: View,
            layer: BackgroundLayer,
            cornerRadius: Int?,
            border: Border?
        ) {
            val content = layer.content as Placeholder
            if (content is AssetPlaceholder) {
                val assetKey = content.key
                owner.applyBitmap(
                    view,
                    false,
                    Images.decode(if (assetKey != null && assetKey.length > 0) Images.cache[assetKey] as String? else null),
                    0,
                    cornerRadius,
                    border
                )
                return
            }
            if (content is ColorPlaceholder) {
                owner.applyColor(view, false, content.color, cornerRadius, border, null)
                return
            }
            if (content is ImagePlaceholder) {
                owner.applyImage(key, view, false, content.image, cornerRadius, border)
            }
        }

        /**
         * Walks up from the node's parent, giving each ancestor the coordinator, and stops at the
         * first ancestor with kind bit 2, which keeps its own. Reaching the head sentinel means
         * the coordinator is now outermost, so it is linked to the parent layout node's inner
         * coordinator and stored in the chain's current.
         */
        @JvmStatic
        fun propagateCoordinator(chain: MraidLog, node: ModifierNode, coordinator: Coordinator) {
            var parent = node.parent
            while (parent != null) {
                if (parent === SentinelHead) {
                    val layoutParent = (chain.target as LayoutNode).parent
                    coordinator.wrappedBy = if (layoutParent != null) layoutParent.nodes.lock as InnerCoordinator else null
                    chain.current = coordinator
                    return
                }
                if ((parent.kindSet and 2) != 0) {
                    break
                }
                parent.updateCoordinator(coordinator)
                parent = parent.parent
            }
        }

        /**
         * A NodeElement creates its own node, whose kind set comes from the node. Other elements
         * are wrapped in a CompatNode whose kind set comes from the element. The new node is
         * flagged as awaiting attach and spliced between the parent and the parent's former child;
         * a node that create returns already attached throws.
         */
        @JvmStatic
        fun insertChild(element: ModifierElement, parent: ModifierNode): ModifierNode {
            val node: ModifierNode
            if (element is NodeElement) {
                node = element.create()
                node.kindSet = NodeKinds.nodeKindSet(node)
            } else {
                val compat = CompatNode()
                compat.kindSet = NodeKinds.elementKindSet(element)
                compat.element = element
                compat.readValues = HashSet()
                node = compat
            }
            if (!node.isAttached) {
                node.insertedAwaitingAttach = true
                val child = parent.child
                if (child != null) {
                    child.parent = node
                    node.child = child
                }
                parent.child = node
                node.parent = parent
                return node
            }
            error("A ModifierNodeElement cannot return an already attached node from create() ")
        }

        /**
         * An attached node is invalidated, detached and marked as detached before it is unlinked.
         * Its neighbours are then joined, and it keeps no links. Returns the former parent, so a
         * node without a parent throws.
         */
        @JvmStatic
        fun removeNode(node: ModifierNode): ModifierNode {
            val attached = node.isAttached
            if (attached) {
                if (!attached) {
                    error("autoInvalidateRemovedNode called on unattached node")
                }
                NodeKinds.invalidateNode(node, -1, 2)
                node.runDetachLifecycle()
                node.markAsDetached()
            }
            val child = node.child
            val parent = node.parent
            if (child != null) {
                child.parent = parent
                node.child = null
            }
            if (parent != null) {
                parent.child = child
                node.parent = null
            }
            return parent!!
        }

        /**
         * Blocks until the future completes, retrying get after each interrupt and restoring the
         * interrupt flag before returning. A failed call is logged and its cause rethrown through
         * Failures.rethrow; null is returned only if that call returns.
         */
        @JvmStatic
        fun awaitResult(future: ResultFuture): Any? {
            var interrupted = false
            try {
                while (true) {
                    val result: Any?
                    try {
                        result = future.get()
                    } catch (e: InterruptedException) {
                        interrupted = true
                        continue
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                    return result
                }
            } catch (e: ExecutionException) {
                val cause = e.cause
                Log.e(PLAYER_TAG, "Internal player error", RuntimeException(cause))
                Failures.rethrow(cause)
                return null
            }
        }
    }
}
