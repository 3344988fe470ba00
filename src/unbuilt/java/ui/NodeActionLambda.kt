/*
 * Packs many unrelated one-argument callbacks into one class: invoke switches on kind, and the
 * untyped fields target, state and holder carry whatever that branch captured, so each branch
 * casts them to its own types. A caller must pair each kind with fields of the matching types, or
 * the casts throw ClassCastException when the callback runs. The branches draw a hosted view,
 * drain a closed channel, set layer alpha, scale and origin, update font state, collect and
 * hit-test drop targets, search focus ancestors, and place offset, padded or arranged children.
 * Kind 7 has its own constructor.
 */
package ui

import alignment.CrossAlignment
import callbacks.ErrorCallback
import com.moloco.sdk.acm.eventprocessing.g_2
import draganddrop.DropEvent
import draganddrop.DropTargetNode
import drawing.DrawingScope
import errors.AdResponseInfo
import focus.FocusTargetNode
import graphics.AndroidCanvasImpl
import graphics.LayerScope
import graphics.TransformOrigin
import hittest.HitTestUtils
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ChannelResult
import layout.ChildMeasurable
import layout.MeasureScope
import layout.Measurable
import logging.Logger2
import measure.MeasureOutcome
import messaging.ChannelOwner
import modifier.ModifierNode
import node.DelegatingNode
import app.dispatch3.LayoutScope
import node.NodeUtils
import node.TailNode
import node.TraversalAction
import offsets.OffsetModifierNode
import offsets.OffsetNode
import offsets.PaddingNode
import platform.DragDropManager
import platform.ServiceBinder
import rowcolumn.ArrangementData
import app.state.ComposeState
import transactions.FocusTargetTraversalHelper
import uistate.FontFamilyResult
import uistate.FontHandler
import uistate.FontRequestResult
import uistate.FontStates
import uistate.Ordinals
import unit.LayoutDirection
import util.OffsetUtils
import vectors.NodeVector
import viewinterop.CachedAd

/**
 * kind selects the branch in invoke; any value outside 0 to 10, negative ones included, runs the
 * arrangement branch at the end.
 */
class NodeActionLambda(
    @JvmField val target: Any?,
    @JvmField val state: Any?,
    @JvmField val holder: Any?,
    @JvmField val kind: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Builds a kind-7 focus callback: focusNode is the node to skip, source is kept in state and
     * its c field later yields the traversal helper, and cancelled goes into holder.
     */
    constructor(
        focusNode: FocusTargetNode,
        source: g_2,
        flags: Int,
        cancelled: Ref.BooleanRef
    ) : this(focusNode, source, cancelled, 7)

    override fun invoke(p1: Any?): Any? {
        // Read once so the padding and arrangement branches can compare against or pass a
        // left-to-right direction.
        val ltr = LayoutDirection.Ltr
        when (kind) {
            0 -> {
                // Casts the captured fields to a dispatcher, a lifecycle owner and a callback,
                // hands the last two to the dispatcher and returns a value built from the
                // callback.
                val dispatcher = target as androidx.activity.a0_2
                val lifecycleOwner = state as androidx.lifecycle.x_2
                val callback = holder as BackPressCallback
                dispatcher.a(lifecycleOwner, callback)
                return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.a_2(callback, 2)
            }
            1 -> {
                // Draws the hosted view onto the draw scope's canvas, but only while that view is
                // not hidden.
                val drawScope = p1 as DrawingScope
                val holderView = target as CachedAd
                val layoutNode = state as androidx.compose.ui.node.a_2
                val view = holder as CachedAd
                val canvas = drawScope.drawContext().canvas()
                // 8 is View.GONE
                if (holderView.view.visibility != 8) {
                    // The drawing flag is true only around the draw step and is reset even when no
                    // suitable owner is found.
                    holderView.drawing = true
                    val owner = layoutNode.j_2
                    // Drawing happens only when the layout node's owner is a ServiceBinder;
                    // otherwise the flag is just set and cleared.
                    val composeView = if (owner is ServiceBinder) owner else null
                    if (composeView != null) {
                        // The canvas must be the Android implementation, since only it exposes the
                        // native canvas the view draws onto.
                        val nativeCanvas = (canvas as AndroidCanvasImpl).nativeCanvas
                        composeView.`getAndroidViewsHandler$ui_release`()
                        view.draw(nativeCanvas)
                    }
                    holderView.drawing = false
                }
                return Unit
            }
            2 -> {
                // Runs with the close cause: reports it to the error callback first, then passes
                // it to the channel before draining what is left.
                val cause = p1 as Throwable
                (target as ErrorCallback).invoke(cause)
                val channel = (state as ChannelOwner).channel
                channel.k(cause, false)
                // hands every element still buffered in the channel to the handler
                do {
                    val element = ChannelResult.b(channel.r())
                    // The loop stops at the first null result, so an empty channel delivers
                    // nothing and each buffered element reaches the handler once, always with the
                    // same cause.
                    val delivered = if (element != null) {
                        (holder as Function2<Any?, Throwable, Any?>).invoke(element, cause)
                        Unit
                    } else {
                        null
                    }
                } while (delivered != null)
                return Unit
            }
            3 -> {
                // A null state leaves the default: alpha 1, scale 1 and the default transform
                // origin.
                val layer = p1 as LayerScope
                val scaleState = state as ComposeState<*>?
                val alphaState = target as ComposeState<*>?
                layer.setAlpha(if (alphaState != null) (alphaState.value as Number).toFloat() else 1.0f)
                // Both scale axes read the same state, so scaling here is always uniform.
                layer.setScaleX(if (scaleState != null) (scaleState.value as Number).toFloat() else 1.0f)
                layer.setScaleY(if (scaleState != null) (scaleState.value as Number).toFloat() else 1.0f)
                val originState = holder as ComposeState<*>?
                val origin: Long
                if (originState != null) {
                    // The origin travels packed in a Long and is passed to the layer without
                    // unpacking.
                    origin = (originState.value as TransformOrigin).packedValue
                } else {
                    origin = TransformOrigin.defaultOrigin
                }
                layer.setTransformOrigin(origin)
                return Unit
            }
            4 -> {
                // Syncs the request into the handler's state holder, then resolves the current
                // value against the handler.
                val request = p1 as FontRequestResult
                val handler = target as FontHandler
                FontStates.sync(request, handler.stateHolder)
                val valueState = request.valueState
                val resolved = FontHandler.resolve(handler, valueState.value)
                // Uses equals, so a resolved value equal to the current one changes nothing; only
                // a real change updates both shared states, marks the request inactive, runs
                // onChange and sets the holder flag for the caller.
                if (resolved != valueState.value) {
                    handler.stateHolder.current.value = resolved
                    (state as FontFamilyResult).valueState.value = resolved
                    request.activeState.value = false
                    (request.onChange as Function0<*>).invoke()
                    (holder as Ref.BooleanRef).element = true
                }
                return Unit
            }
            5 -> {
                // Visited for each drop target: asks whether it accepts the event and registers
                // accepting nodes with the drag-and-drop manager of the root node's owner.
                val dropNode = p1 as DropTargetNode
                val accepted = target as Ref.BooleanRef
                val previous = accepted.element
                val accepts = dropNode.accepts(state as DropEvent)
                val root = holder as DropTargetNode
                if (accepts) {
                    (NodeUtils.requireOwner(root).getDragAndDropManager() as DragDropManager).targets.add(dropNode)
                }
                // The OR keeps the flag true once any node accepted: visits answering true then
                // false leave it true.
                accepted.element = previous or accepts
                // Always true, so the traversal goes on through every node.
                return true
            }
            6 -> {
                // Finds the drop target under the pointer: only nodes already registered as
                // targets, as kind 5 does, are hit-tested against a point built from the drag
                // event's x and y.
                if (p1 is DropTargetNode &&
                    (NodeUtils.requireOwner(state as DropTargetNode).getDragAndDropManager() as DragDropManager)
                        .targets.contains(p1)
                ) {
                    val dragEvent = (holder as DropEvent).dragEvent
                    if (HitTestUtils.contains(
                            p1,
                            android.support.v4.media.session.e_2.b(dragEvent.x, dragEvent.y)
                        )
                    ) {
                        (target as Ref.ObjectRef<Any?>).element = p1
                        // The first hit is stored in the ObjectRef and traversal stops, so later
                        // matching nodes are never considered.
                        return TraversalAction.CancelTraversal
                    }
                }
                // Non-target values, unregistered nodes and misses all let the traversal continue.
                return TraversalAction.ContinueTraversal
            }
            7 -> {
                val focusNode = p1 as FocusTargetNode
                // Returning false for the node the search started from skips it.
                if (focusNode == target) {
                    return false
                }
                val self = focusNode.node
                // Detached nodes are logged and yield null without any search.
                if (self.attached) {
                    var current: ModifierNode? = self.parent
                    var layoutNode: androidx.compose.ui.node.a_2? = NodeUtils.requireLayoutNode(focusNode)
                    var found: ModifierNode? = null
                    // walks up the ancestors for the nearest node whose kind set has bit 0x400
                    search@ while (layoutNode != null) {
                        // The aggregate kind set lets the walk skip a whole layout node at once
                        // when none of its nodes has the 0x400 bit.
                        if (((layoutNode.x.f as ModifierNode).aggregateChildKindSet and 0x400) != 0) {
                            while (current != null) {
                                if ((current.kindSet and 0x400) != 0) {
                                    var candidate: ModifierNode? = current
                                    var pending: NodeVector? = null
                                    // Depth-first over delegates: a single matching delegate
                                    // replaces the candidate in place, while two or more go onto
                                    // the pending stack. Example: delegates A (match), B (no), C
                                    // (match): A becomes the candidate, then at C both A and C are
                                    // pushed and the candidate is cleared.
                                    while (candidate != null) {
                                        if (candidate is FocusTargetNode) {
                                            found = candidate
                                            break@search
                                        }
                                        if ((candidate.kindSet and 0x400) != 0 && candidate is DelegatingNode) {
                                            var delegate: ModifierNode? = candidate.delegate
                                            var matches = 0
                                            while (delegate != null) {
                                                if ((delegate.kindSet and 0x400) != 0) {
                                                    matches++
                                                    if (matches == 1) {
                                                        candidate = delegate
                                                    } else {
                                                        if (pending == null) {
                                                            pending = NodeVector(arrayOfNulls<ModifierNode>(16))
                                                        }
                                                        if (candidate != null) {
                                                            pending.add(candidate)
                                                            candidate = null
                                                        }
                                                        pending.add(delegate)
                                                    }
                                                }
                                                delegate = delegate.child
                                            }
                                            // With exactly one match the walk continues with that
                                            // delegate instead of taking from the stack.
                                            if (matches == 1) {
                                                continue
                                            }
                                        }
                                        // Takes the next candidate from the pending stack.
                                        candidate = NodeUtils.pop(pending)
                                    }
                                }
                                // Nodes without the bit, and matching ones that held no focus
                                // target, are stepped over toward the parent.
                                current = current.parent
                            }
                        }
                        // Continues with the layout node returned by m(), starting from the tail
                        // of its node chain when it has one; otherwise current is cleared.
                        layoutNode = layoutNode.m()
                        if (layoutNode != null) {
                            val nodes = layoutNode.x
                            if (nodes != null) {
                                current = nodes.e as TailNode
                                continue
                            }
                        }
                        current = null
                    }
                    // Focus is attempted only when a focus target ancestor was found.
                    if (found != null) {
                        val transaction = (state as g_2).c as FocusTargetTraversalHelper
                        val cancelled = holder as Ref.BooleanRef
                        var result = true
                        try {
                            // An already active transaction is aborted first so two searches never
                            // overlap; finally always finishes it, even when tryFocus or the throw
                            // below leaves early.
                            if (transaction.active) {
                                FocusTargetTraversalHelper.abort(transaction)
                            }
                            transaction.active = true
                            // Search result 0 tries focus and returns its outcome; 1 and 3 set
                            // cancelled and return true; 2 returns true; any other ordinal throws.
                            when (Ordinals.of(OffsetUtils.searchResult(focusNode))) {
                                0 -> result = OffsetUtils.tryFocus(focusNode)
                                1 -> cancelled.element = true
                                2 -> {}
                                3 -> cancelled.element = true
                                else -> throw AdResponseInfo(0)
                            }
                            return result
                        } finally {
                            FocusTargetTraversalHelper.finish(transaction)
                        }
                    }
                    // No focus target ancestor was found: logged, and null is returned.
                    Logger2.v("Focus search landed at the root.")
                    return null
                }
                Logger2.v("visitAncestors called on an unattached node")
                return null
            }
            8 -> {
                // Places the measured child at the node's x and y rounded to pixels, with
                // placeRelative when the node is relative and place otherwise.
                val scope = p1 as MeasureScope
                val layoutScope = holder as LayoutScope
                val offsetNode = target as OffsetNode
                val relative = offsetNode.relative
                val placeable = state as Measurable
                val x = offsetNode.x
                if (relative) {
                    MeasureScope.placeRelative(
                        scope,
                        placeable,
                        layoutScope.roundToPx(x),
                        layoutScope.roundToPx(offsetNode.y)
                    )
                } else {
                    MeasureScope.place(
                        scope,
                        placeable,
                        layoutScope.roundToPx(x),
                        layoutScope.roundToPx(offsetNode.y)
                    )
                }
                return Unit
            }
            9 -> {
                // Same as kind 8 but reads the offset from an OffsetModifierNode.
                val scope = p1 as MeasureScope
                val layoutScope = holder as LayoutScope
                val offsetNode = target as OffsetModifierNode
                val relative = offsetNode.relative
                val placeable = state as Measurable
                val x = offsetNode.x
                if (relative) {
                    MeasureScope.placeRelative(
                        scope,
                        placeable,
                        layoutScope.roundToPx(x),
                        layoutScope.roundToPx(offsetNode.y)
                    )
                } else {
                    MeasureScope.place(
                        scope,
                        placeable,
                        layoutScope.roundToPx(x),
                        layoutScope.roundToPx(offsetNode.y)
                    )
                }
                return Unit
            }
            10 -> {
                // Places the child inside its padding: left inset in left-to-right layouts, right
                // inset otherwise, top inset vertically. Example: insets left 4, right 8 in a
                // right-to-left layout give x = roundToPx(8).
                val scope = p1 as MeasureScope
                val placeable = target as Measurable
                val layoutScope = state as LayoutScope
                val paddingNode = holder as PaddingNode
                val insets = paddingNode.insets
                MeasureScope.place(
                    scope,
                    placeable,
                    layoutScope.roundToPx(if (layoutScope.layoutDirection == ltr) insets.left else insets.right),
                    layoutScope.roundToPx(paddingNode.insets.top)
                )
                return Unit
            }
            else -> {
                // Places each arranged child: main-axis positions come from the measure outcome,
                // cross-axis positions from the cross alignment.
                val scope = p1 as MeasureScope
                val data = target as ArrangementData
                val outcome = state as MeasureOutcome
                val layoutDirection = (holder as LayoutScope).layoutDirection
                val orientation = data.orientation
                val count = outcome.count
                // Only the first outcome.count children are placed, so placeables, measurables and
                // positions must hold at least that many.
                for (index in 0 until count) {
                    val placeable = (data.placeables as Array<Measurable>)[index]
                    val positions = outcome.positions as IntArray
                    ((data.measurables as List<*>)[index] as ChildMeasurable).parentData()
                    val crossAxisSize = outcome.crossAxisSize
                    // The alignment gets the free cross space, crossAxisSize minus the child's
                    // height when orientation is 1 and its width otherwise; e.g. size 100 and
                    // height 40 leave 60.
                    val crossPosition = (data.crossAlignment as CrossAlignment).align(
                        crossAxisSize - (if (orientation == 1) placeable.height else placeable.width),
                        if (orientation == 1) ltr else layoutDirection
                    )
                    // Orientation 1 puts the main-axis position on x and the cross offset on y,
                    // and aligns with a fixed left-to-right direction; other orientations swap the
                    // axes and honor the layout's direction.
                    if (orientation == 1) {
                        MeasureScope.place(scope, placeable, positions[index], crossPosition)
                    } else {
                        MeasureScope.place(scope, placeable, crossPosition, positions[index])
                    }
                }
                return Unit
            }
        }
    }
}
