/*
 * Wraps one captured value and one case index as a no-argument function; each call runs the single
 * branch the index selects. Most branches pass the captured value, cast to the type that branch
 * expects, to a static method and return its result. Four branches build message strings instead.
 * One returns an iterator over the value, and one returns the value itself. Any index outside 0 to
 * 19 builds a polymorphic serial descriptor, using Function1Dispatcher with index 18 to add its
 * elements.
 */
package app.dispatch2

import com.amazon.aps.ads.activity.ApsInterstitialActivity
import com.inmobi.media.L0
import com.inmobi.media.Md
import com.inmobi.media.Qc
import com.inmobi.media.V2
import com.inmobi.media.Z5
import com.inmobi.media.a2_2
import com.inmobi.media.jb
import com.inmobi.media.m3
import com.inmobi.media.nd_2
import com.inmobi.media.nn_2
import com.inmobi.media.qa_2
import com.inmobi.media.z2_2
import descriptorfactory.DescriptorFactory
import descriptors.ContextAwareDescriptor
import descriptors.OpenPolymorphismKind
import iaberror.IabError
import kotlinx.serialization.descriptors.SerialDescriptor
import serializers.PolymorphicTypeSerializer
import shared.OrientationSpec
import shared.ViewPresenter

/** No-argument function whose body is chosen by [caseIndex]; [target] is the captured value. */
class Function0Dispatcher(
    @JvmField val target: Any?,
    @JvmField val caseIndex: Int,
) : () -> Any? {

    /**
     * A caseIndex paired with a target of the wrong type fails with ClassCastException at the
     * cast. In the string branches a null target is allowed and prints as "null".
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (caseIndex) {
        0 -> L0.a(target as L0)
        1 -> Md.a(target as Md)
        2 -> Qc.a(target as Qc)
        3 -> Z5.a(target as Z5)
        4 -> a2_2.e(target as a2_2)
        5 -> jb.a(target as jb)
        6 -> m3.b(target as V2)
        7 -> nd_2.a(target as nd_2)
        8 -> nn_2.a(target as nn_2)
        9 -> qa_2.d(target as qa_2)
        10 -> z2_2.a(target as z2_2)
        // Branches 11, 12, 14 and 15 call nothing. They only format the captured value into a
        // message and return it.
        11 -> "Exception during showing MraidActivity: ${target as Throwable?}"
        12 -> "Exception during showing MraidInterstitial in MraidActivity: ${target as Exception?}"
        13 -> ViewPresenter.invokeAction(target as ViewPresenter)
        14 -> "Callback - onError: ${target as IabError?}"
        15 -> "Callback - onOrientation: ${target as OrientationSpec?}"
        16 -> kotlin.jvm.internal.q_2.a(target as Array<Any?>)
        17 -> (target as Iterable<*>).iterator()
        18 -> ApsInterstitialActivity.a(target as ApsInterstitialActivity)
        // Returns the captured value unchanged, so the function acts as a constant supplier.
        19 -> target
        else -> {
            // Reached by every index outside 0 to 19, negative ones included. Passing index 18 to
            // Function1Dispatcher routes the element building to that class's else branch, which
            // adds the "type" and "value" elements.
            val serializer = target as PolymorphicTypeSerializer
            val descriptor = DescriptorFactory.buildDescriptorWithElements(
                "kotlinx.serialization.Polymorphic", OpenPolymorphismKind.INSTANCE, arrayOf<SerialDescriptor>(),
                Function1Dispatcher(serializer, 18)
            )
            val baseClass = serializer.baseClass
            // The descriptor built above is wrapped together with the serializer's base class. The
            // wrapper, not the bare descriptor, is what this branch returns.
            ContextAwareDescriptor(descriptor, baseClass)
        }
    }
}
