/*
 * Wraps one captured value and one case index as a single-argument function; each call runs only
 * the branch the index selects, casting both the captured value and the argument. Some branches
 * forward both to static methods. Others format collection and map elements for toString, or
 * percent-encode one byte into a StringBuilder. The rest release a mutex, run a captured function,
 * install a client plugin, or close an engine. Any index outside 0 to 17 adds the "type" and
 * "value" elements of a polymorphic class descriptor. Function0Dispatcher reaches that branch with
 * index 18.
 */
package app.dispatch2

import attributes.AttributeStore
import builtins.StringDescriptorHolder
import client.NetworkClient
import codec.UrlCodec
import com.inmobi.media.Be
import com.inmobi.media.J2
import com.inmobi.media.Lf
import com.inmobi.media.W
import com.inmobi.media.Z
import com.inmobi.media.Z5
import com.inmobi.media.a2_2
import com.inmobi.media.e6_2
import com.inmobi.media.ke_2
import com.inmobi.media.nf_2
import com.inmobi.media.pb_2
import com.inmobi.media.pi_2
import com.inmobi.media.qa_2
import com.inmobi.media.qb_2
import com.inmobi.media.v5_2
import com.inmobi.media.v7_2
import com.inmobi.media.wk_2
import descriptorfactory.DescriptorFactory
import descriptors.ClassDescriptorBuilder
import descriptors.ContextualValueKind
import engine.DefaultEngine
import engineapi.Engine
import kotlin.collections.j
import kotlinx.coroutines.sync.MutexImpl
import kotlinx.serialization.descriptors.SerialDescriptor
import lookup.SerializerLookup
import org.json.JSONObject
import plugins.ClientPlugin
import plugins.PluginKeys
import serializers.PolymorphicTypeSerializer
import shared.SharedLambda

/** Single-argument function whose body is chosen by [caseIndex]; [target] is the captured value. */
class Function1Dispatcher(
    @JvmField val target: Any?,
    @JvmField val caseIndex: Int,
) : (Any?) -> Any? {

    /**
     * Keeps only the mutex and fixes the index at 13. The owner argument is not stored.
     */
    constructor(mutex: MutexImpl, owner: MutexImpl.CancellableContinuationWithOwner) : this(mutex, 13)

    /**
     * If caseIndex and the types of target or p1 do not match, the call throws ClassCastException.
     * Branches that do their work for side effects return Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> Z.a(target as Z, p1 as W)
        1 -> Z5.a(target as Z5, p1 as JSONObject)
        2 -> a2_2.a(target as a2_2, p1 as e6_2)
        3 -> ke_2.a(target as Be, p1 as Short)
        4 -> nf_2.a(target as nf_2, p1 as Throwable)
        5 -> pb_2.a(target as qb_2, p1 as W)
        6 -> pi_2.a(target as pi_2, p1 as Boolean)
        7 -> qa_2.a(target as qa_2, p1 as e6_2)
        8 -> v5_2.a(target as v5_2, p1 as Throwable)
        9 -> v7_2.a(target as Lf, p1 as pi_2)
        10 -> wk_2.a(target as wk_2, p1 as J2)
        // The element is compared with the collection by identity. A collection that contains
        // itself therefore prints the "(this Collection)" marker instead of recursing into its own
        // toString.
        11 -> if (p1 === target as kotlin.collections.a_2<*>?) "(this Collection)" else p1.toString()
        // Renders one map entry as key=value, for example key "a" with value 1 gives "a=1". A key
        // or value that is the map itself becomes "(this Map)" to avoid endless recursion.
        12 -> {
            val map = target as j<*, *>?
            val entry = p1 as Map.Entry<*, *>
            val key = entry.key
            val builder = StringBuilder().append(if (key === map) "(this Map)" else key.toString()).append('=')
            val value = entry.value
            builder.append(if (value !== map) value.toString() else "(this Map)").toString()
        }
        // The cause argument is read but not used. The mutex call always receives null.
        13 -> {
            val mutex = target as MutexImpl
            val cause = p1 as Throwable?
            mutex.c(null)
            Unit
        }
        14 -> {
            val builder = target as StringBuilder
            val byteValue = p1 as Byte
            // Spaces become %20; bytes outside both allowed sets are percent-encoded.
            if (byteValue.toInt() == 32) {
                builder.append("%20")
            } else if (!UrlCodec.urlAlphabet.contains(byteValue) && !UrlCodec.reservedSymbols.contains(byteValue)) {
                builder.append(UrlCodec.percentEncode(byteValue))
            } else {
                builder.append(byteValue.toInt().toChar())
            }
            Unit
        }
        // Runs the captured no-argument function and returns its result. p1 is ignored.
        15 -> (target as Function0<*>).invoke()
        16 -> {
            val plugin = target as ClientPlugin
            val client = p1 as NetworkClient
            // Creates the shared installed-plugins store the first time any plugin installs. Later
            // installs reuse the same store.
            val installed = client.attributes.computeIfAbsent(PluginKeys.installedPlugins, SharedLambda(16)) as AttributeStore
            // The !! throws NullPointerException if the client config holds no configuration under
            // this plugin's key.
            val config = client.config.pluginConfigurations[plugin.key]!!
            val instance = plugin.prepare(config as Function1<Any?, Any?>)
            // Installation happens before the instance is recorded. If install throws, the plugin
            // does not appear in the installed store.
            plugin.install(instance, client)
            installed.put(plugin.key, instance)
            Unit
        }
        17 -> {
            // Closes the engine whatever cause is passed, including null.
            val engine: Engine = target as DefaultEngine
            val cause = p1 as Throwable?
            engine.close()
            Unit
        }
        else -> {
            // Element order is fixed: "type" comes first, then "value". For a base class whose
            // simple name is Shape, the value descriptor is named
            // "kotlinx.serialization.Polymorphic<Shape>".
            val serializer = target as PolymorphicTypeSerializer
            val builder = p1 as ClassDescriptorBuilder
            SerializerLookup.serializerFor(kotlin.jvm.internal.p0_2.a)
            ClassDescriptorBuilder.addElement(builder, "type", StringDescriptorHolder.descriptor)
            val valueName = "kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + ">"
            val typeParameters = arrayOf<SerialDescriptor>()
            ClassDescriptorBuilder.addElement(
                builder, "value",
                DescriptorFactory.buildDescriptor(valueName, ContextualValueKind.INSTANCE, typeParameters)
            )
            // The serializer's annotations replace any annotations the builder held before.
            builder.annotations = serializer.annotations
            Unit
        }
    }
}
