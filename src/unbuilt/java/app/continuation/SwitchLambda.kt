/*
 * Runs one of many small deferred actions chosen by an integer tag. Each branch reads its two
 * captured values, receiver and returnType, as the types it expects. Branches build log or status
 * strings, fill ad-request builders with device, carrier and location fields, and create sessions
 * or preference handles. Others place and draw layout nodes, collect semantics, or detach embedded
 * views. Most branches mutate their arguments and return Unit; the others return a string, an
 * object or a Bounds.
 */
package app.continuation

import android.graphics.PointF
import android.location.Location
import android.webkit.ConsoleMessage

import actions.ActionHandler

import collection.NodeVector
import collection.ValueArray

import com.explorestack.protobuf.adcom.Context
import com.google.android.libraries.play.games.internal.l9_2

import convert.SizeConversions

import drawing.DrawSurface

import engine.Engine

import events.EventNode
import events.NodeEvent

import fetch.FetchError

import formatting.MapFormatter

import geometry.Bounds
import geometry.Points

import gestures.ClickDistribution

import interop.ViewHolder

import io.bidmachine.AdvertisingDataManager
import io.bidmachine.DeviceInfo
import io.bidmachine.TargetingParams
import io.bidmachine.c0_2
import io.bidmachine.c1_2
import io.bidmachine.f2_2
import io.bidmachine.j2
import io.bidmachine.protobuf.sdk.Device
import io.bidmachine.v_2

import java.io.File
import java.util.Objects

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

import layout.LocalHolder
import layout.PlacedItem
import layout.PlacementContext

import markers.Marker

import modifier.ModifierNode

import node.Coordinator
import node.DelegatingNode
import node.LayoutDelegate
import node.NodeUtils
import node.PendingPlacement
import node.SemanticsProvider
import node.TailNode

import options.EngineOptions

import platform.HostView

import player.PlayerConfig
import player.PlayerEvent

import prefs.PreferenceFileSpec

import rects.RectFactory

import runtime.ReadRecorder

import scroll.BoundsNode

import semantics.SemanticsConfig

import session.SessionFactory

import state.ValueNode

import util.IntOffsets

import widgets.LocalConsumer

/**
 * Several lambda bodies merged into one class; [other] selects which one runs.
 */
class SwitchLambda : Lambda<Any?>, Function0<Any?> {
    /**
     * receiver and returnType hold the two captured values; their types differ per branch, and a
     * pair that does not match the branch's casts fails with ClassCastException when invoked.
     */
    @JvmField
    val receiver: Any?

    @JvmField
    val returnType: Any?

    @JvmField
    val other: Int

    /**
     * Routes a console message and its source to branch 8 with the order swapped: the message
     * becomes receiver and the source becomes returnType.
     */
    constructor(source: String?, message: ConsoleMessage?) : this(8, message, source)

    constructor(other: Int, receiver: Any?, returnType: Any?) : super(0) {
        this.other = other
        this.receiver = receiver
        this.returnType = returnType
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (this.other) {
            // Branch 0 expects a FetchError and an optional string; a null string is appended as
            // the text null.
            0 -> return "Download failed (" + (receiver as FetchError).cause.message + "): " + (returnType as String?)
            1 -> {
                val engine = receiver as Engine
                // Objects.requireNonNull throws NullPointerException when the engine has no store,
                // so no factory is built in that case; options.value is cast to EngineOptions
                // without a check.
                return SessionFactory(
                    engine.environment,
                    Objects.requireNonNull(engine.store),
                    engine.options.value as EngineOptions,
                    returnType as PlayerConfig?
                )
            }
            2 -> {
                // Only the first size entries of values are recorded, so array slots past size are
                // skipped; an empty set records nothing.
                val set = receiver as ValueArray
                val recorder = returnType as ReadRecorder
                val values = set.values
                val size = set.size
                var i = 0
                while (i < size) {
                    val value = values[i]
                    recorder.record(value)
                    i++
                }
                return Unit
            }
            3 -> {
                // The cache parameter map may be null and is formatted by MapFormatter after the
                // action value text.
                return (receiver as v_2).c.actionValue + ". Collected cache params: " + MapFormatter.format(
                    returnType as Map<*, *>?
                )
            }
            4 -> {
                // The IFV is set only when it is present and not blank, so an empty or
                // whitespace-only value leaves the builder untouched.
                val b: String? = (receiver as f2_2).n.b
                if (b != null) {
                    val builder = returnType as Device.Builder
                    if (!b.isBlank()) {
                        builder.setIfv(b)
                    }
                    emptyList<Any?>().filterIsInstance<Marker>()
                }
                return Unit
            }
            5 -> {
                val builder = receiver as Context.Device.Builder
                builder.setIfa(c0_2.a(returnType as android.content.Context?))
                // Limited ad tracking is reported as true only when advertising data exists and
                // reports it; missing data reports false.
                val advertisingData: AdvertisingDataManager.AdvertisingData? = c0_2.d
                builder.setLmt(advertisingData != null && advertisingData.isLimitAdTrackingEnabled)
                return Unit
            }
            6 -> {
                // Carrier code and carrier name are each copied only when non-null and not blank,
                // independently of each other.
                val builder = returnType as Context.Device.Builder
                val deviceInfo = receiver as DeviceInfo
                val phoneMCCMNC = deviceInfo.phoneMCCMNC
                if (phoneMCCMNC != null) {
                    if (!phoneMCCMNC.isBlank()) {
                        builder.setMccmnc(phoneMCCMNC)
                    }
                    emptyList<Any?>().filterIsInstance<Marker>()
                }
                val phoneCarrier = deviceInfo.phoneCarrier
                if (phoneCarrier != null) {
                    if (!phoneCarrier.isBlank()) {
                        builder.setCarrier(phoneCarrier)
                    }
                    emptyList<Any?>().filterIsInstance<Marker>()
                }
                return Unit
            }
            7 -> {
                // The distribution and the x coordinate are appended here; the builder, the y
                // value and the closing parenthesis are then handed to l9_2.m.
                val builder = StringBuilder("SimulateClick: distribution=").append(receiver as ClickDistribution?)
                    .append(", normalized=(")
                val point = returnType as PointF
                return l9_2.m(builder.append(point.x).append(", "), point.y, ')')
            }
            8 -> {
                val message = receiver as ConsoleMessage
                val source = returnType as String?
                val location = if (source != null && source.length != 0) " at " + source else ""
                return message.message() + location + ":" + message.lineNumber()
            }
            9 -> {
                // Mode 0 is Context.MODE_PRIVATE, so the preference file is private to the app.
                return (receiver as android.content.Context)
                    .getSharedPreferences(returnType as String?, 0)
            }
            10 -> {
                // Walks the node chain from tail to head and applies every semantics node to the configuration.
                val chain = (receiver as androidx.compose.ui.node.a_2).x
                val config = returnType as Ref.ObjectRef<Any?>
                // The aggregate child kind set of chain.f is checked first, so when no node
                // carries kind bit 8 the whole walk is skipped.
                if (((chain.f as ModifierNode).aggregateChildKindSet and 8) != 0) {
                    var node: ModifierNode? = chain.e as TailNode
                    while (node != null) {
                        if ((node.kindSet and 8) != 0) {
                            // For each node with bit 8, a depth-first pass visits the node and its
                            // delegates; the stack is allocated only when some node has more than
                            // one matching delegate.
                            var current: ModifierNode? = node
                            var stack: NodeVector? = null
                            while (current != null) {
                                if (current is SemanticsProvider) {
                                    // A node that clears descendants replaces the shared
                                    // configuration with a fresh one marked clearing, which
                                    // discards what earlier nodes applied; later nodes then write
                                    // into the new object through the ObjectRef.
                                    if (current.clearsDescendants()) {
                                        val fresh = SemanticsConfig()
                                        config.element = fresh
                                        fresh.clearing = true
                                    }
                                    if (current.mergesDescendants()) {
                                        (config.element as SemanticsConfig).merging = true
                                    }
                                    current.applySemantics(config.element as SemanticsConfig)
                                } else if ((current.kindSet and 8) != 0 && current is DelegatingNode) {
                                    var delegate: ModifierNode? = current.delegate
                                    var count = 0
                                    while (delegate != null) {
                                        if ((delegate.kindSet and 8) != 0) {
                                            // With exactly one matching delegate, the walk moves
                                            // current to it and continues without the stack; from
                                            // the second match on, current and each further match
                                            // are pushed. For example, delegates A, B and C that
                                            // all have bit 8 leave current null and the stack
                                            // holding A, B, C.
                                            count++
                                            if (count == 1) {
                                                current = delegate
                                            } else {
                                                if (stack == null) {
                                                    stack = NodeVector(arrayOfNulls<ModifierNode>(16))
                                                }
                                                if (current != null) {
                                                    stack.add(current)
                                                    current = null
                                                }
                                                stack.add(delegate)
                                            }
                                        }
                                        delegate = delegate.child
                                    }
                                    if (count == 1) {
                                        continue
                                    }
                                }
                                // Popping resumes pending delegates; the inner loop ends when the
                                // pop yields null.
                                current = NodeUtils.pop(stack)
                            }
                        }
                        node = node.parent
                    }
                }
                return Unit
            }
            11 -> {
                val delegate = receiver as LayoutDelegate
                val scope = delegate.coordinator().lookahead?.placementScope
                    ?: NodeUtils.requireOwner(delegate.layoutNode).placementScope
                val pending = returnType as PendingPlacement
                val layerBlock = pending.layerBlock
                // Without a layer block the coordinator is placed directly; with one, the position
                // is first offset by the coordinator's correction.
                if (layerBlock == null) {
                    PlacementContext.place(delegate.coordinator(), pending.position, pending.zIndex)
                } else {
                    val placeable: PlacedItem = delegate.coordinator()
                    val position = pending.position
                    val zIndex = pending.zIndex
                    // Offsets are packed with x in the high 32 bits and y in the low 32, and each
                    // half is added separately, so position (10, 20) with correction (1, -2)
                    // places at (11, 18).
                    val correction = placeable.offsetCorrection
                    placeable.placeAt(
                        IntOffsets.pack(
                            (position shr 32).toInt() + (correction shr 32).toInt(),
                            (position and 0xffffffffL).toInt() + (correction and 0xffffffffL).toInt()
                        ),
                        zIndex,
                        layerBlock
                    )
                }
                return Unit
            }
            12 -> {
                (receiver as Coordinator).draw(returnType as DrawSurface?)
                return Unit
            }
            13 -> {
                val context = receiver as android.content.Context
                // The file name is the spec's name with .preferences_pb appended, so settings
                // becomes settings.preferences_pb.
                return j2.t(context, (returnType as PreferenceFileSpec).name + ".preferences_pb")
            }
            14 -> {
                val host = receiver as HostView
                val handler = host.androidViewsHandler
                val holder = returnType as ViewHolder
                // The view is removed from the handler, then both lookup maps are updated:
                // removing the holder from holderToLayoutNode returns its layout node, and that
                // node is the key removed from layoutNodeToHolder.
                handler.removeViewInLayout(holder)
                host.androidViewsHandler.layoutNodeToHolder.remove(
                    host.androidViewsHandler.holderToLayoutNode.remove(holder)
                )
                // 0 is View.IMPORTANT_FOR_ACCESSIBILITY_AUTO, which resets the detached holder's
                // accessibility importance.
                holder.importantForAccessibility = 0
                return Unit
            }
            15 -> {
                (receiver as ActionHandler).invoke(returnType as PlayerEvent?)
                return Unit
            }
            16 -> {
                // Geo fields are set only when a location is available: latitude and longitude are
                // narrowed to Float, accuracy is truncated to Int, and the fix time is copied as
                // is.
                val location = (receiver as c1_2).invoke() as Location?
                if (location != null) {
                    val builder = returnType as Context.Geo.Builder
                    builder.setLat(location.latitude.toFloat())
                    builder.setLon(location.longitude.toFloat())
                    builder.setAccur(location.accuracy.toInt())
                    builder.setLastfix(location.time)
                }
                return Unit
            }
            17 -> {
                val builder = returnType as Context.Geo.Builder
                val data = receiver as TargetingParams.Data
                // Each targeting field is copied only when it is non-null; the coordinates come
                // from the device location and are narrowed to Float.
                val city = data.city
                if (city != null) {
                    builder.setCity(city)
                }
                val zip = data.zip
                if (zip != null) {
                    builder.setZip(zip)
                }
                val deviceLocation = data.deviceLocation
                if (deviceLocation != null) {
                    builder.setLat(deviceLocation.latitude.toFloat())
                    builder.setLon(deviceLocation.longitude.toFloat())
                }
                return Unit
            }
            // Branches 18 and 20 write their result into the shared ObjectRef instead of returning
            // it, so the caller reads element after invoking.
            18 -> {
                (receiver as Ref.ObjectRef<Any?>).element = NodeUtils.currentValueOf(
                    returnType as LocalConsumer,
                    LocalHolder.local
                )
                return Unit
            }
            19 -> {
                (receiver as EventNode).onEvent.invoke(returnType as NodeEvent?)
                return Unit
            }
            20 -> {
                (receiver as Ref.ObjectRef<Any?>).element = (returnType as ValueNode).currentValue()
                return Unit
            }
            21 -> {
                // A non-null receiver is returned unchanged; otherwise a rectangle starting at the
                // origin with the node's size is built, or null is returned when the node has no
                // attached coordinates.
                val bounds = receiver as Bounds?
                var result: Bounds? = null
                if (bounds == null) {
                    var coordinates = (returnType as BoundsNode).coordinates
                    if (coordinates == null || !coordinates.isAttached()) {
                        coordinates = null
                    }
                    if (coordinates != null) {
                        val size = SizeConversions.toSize(coordinates.size())
                        result = RectFactory.create(Points.origin, size)
                    }
                } else {
                    result = bounds
                }
                return result
            }
            else -> return "Hold media file " + (receiver as File).name + ", holder: " + returnType
        }
    }
}
