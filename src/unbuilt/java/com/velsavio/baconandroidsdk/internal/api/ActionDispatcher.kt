/*
 * Wraps one deferred action as a no-argument function: an integer opcode picks the action, and two
 * untyped arguments are cast to the types that action needs only when invoke() runs, so a wrong
 * pairing fails with ClassCastException at call time, not at construction. The branches forward
 * setup and consent results to listeners, step ad handlers through load and show, manage view
 * attach and pre-draw listeners, build or reuse an enum descriptor, map alternative serial names
 * to element indexes, and cut the path out of a URL string. Opcodes 0 to 24 are matched
 * explicitly, and every other value takes the URL-path branch.
 */
package com.velsavio.baconandroidsdk.internal.api

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.q_2
import com.inmobi.ads.InMobiBanner
import com.inmobi.media.Jn
import com.inmobi.media.Kn
import com.inmobi.media.Qo
import com.inmobi.media.Ro
import com.inmobi.media.k_2
import com.inmobi.media.w5_2
import com.velsavio.baconandroidsdk.listener.ConsentDataListener
import com.velsavio.baconandroidsdk.listener.ConsentFormListener
import com.velsavio.baconandroidsdk.listener.SetupListener
import com.velsavio.baconandroidsdk.model.ConsentData
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.interfaces.ABaseAdHandler
import com.velsavio.madsandroidsdk.base.interfaces.ABaseBannersAdHandler
import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAd
import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAdBanner
import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.parameters.BannerLoadParameters
import com.velsavio.madsandroidsdk.parameters.BannerShowParameters
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.publisher.MolocoInitStatus
import com.moloco.sdk.publisher.MolocoInitializationListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.e1_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.w_2
import dt.y_2
import dt.z_2
import et.s_2
import ft.r_2
import app.state.u0_2
import kotlinx.serialization.descriptors.SerialDescriptor
import kr.f0

/**
 * The suppression covers the cast to u0_2<Boolean>, whose type argument the runtime cannot check.
 */
@Suppress("UNCHECKED_CAST")
class ActionDispatcher(
    @JvmField val opcode: Int,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
) : Function0<Any?> {

    /**
     * Nothing is cached, so each call repeats the action and its side effects.
     */
    override fun invoke(): Any? = when (opcode) {
        // Opcodes 0 to 4 pass a Failure or ConsentData straight to the matching listener callback
        // and return whatever that callback returns.
        0 -> ListenerCallbacks.SetupCallback.forwardSetupFailure(arg1 as SetupListener, arg2 as Failure)
        1 -> ListenerCallbacks.SetupCallback.forwardSetupSuccess(arg1 as SetupListener, arg2 as ConsentData)
        2 -> ListenerCallbacks.ConsentDataCallback.forwardConsentDataFailure(arg1 as ConsentDataListener, arg2 as Failure)
        3 -> ListenerCallbacks.ConsentDataCallback.forwardConsentDataSuccess(arg1 as ConsentDataListener, arg2 as ConsentData)
        4 -> ListenerCallbacks.ConsentFormCallback.forwardConsentFormSuccess(arg1 as ConsentFormListener, arg2 as ConsentData)
        // Opcodes 5 to 10 hand the second argument to a static step on the ad handler or mediation
        // ad in the first argument.
        5 -> ABaseAdHandler.show(arg1 as ABaseAdHandler<*>, arg2 as AdShowParameters)
        6 -> ABaseBannersAdHandler.onAdInfo(arg1 as ABaseBannersAdHandler, arg2 as MediationAdInfo)
        7 -> ABaseBannersAdHandler.load(arg1 as ABaseBannersAdHandler, arg2 as BannerLoadParameters)
        8 -> ABaseBannersAdHandler.onBannerAd(arg1 as ABaseBannersAdHandler, arg2 as ABaseMediationAdBanner)
        9 -> ABaseBannersAdHandler.show(arg1 as ABaseBannersAdHandler, arg2 as BannerShowParameters)
        10 -> ABaseMediationAd.load(arg1 as ABaseMediationAd<*>, arg2 as AAdLoadParameters)
        11 -> {
            val layout = arg1 as FrameLayout
            val attachHandler = arg2 as com.moloco.sdk.internal.b_2
            // Runs right away when attached, otherwise once the layout gets attached
            if (layout.isAttachedToWindow) {
                // The layout is already in a window, so the handler runs now and no listener is
                // added.
                com.moloco.sdk.internal.b_2.a(attachHandler, layout)
            } else {
                // The handler and layout go to the listener, so the same work can run later; this
                // branch returns Unit at once, before that work has run.
                layout.addOnAttachStateChangeListener(com.moloco.sdk.internal.a_2(layout, attachHandler, layout))
            }
            Unit
        }
        12 -> (arg1 as MolocoInitializationListener).onMolocoInitializationStatus(arg2 as MolocoInitStatus)
        // Undoes an earlier attach-state registration of the same w_2 instance.
        13 -> (arg1 as View).removeOnAttachStateChangeListener(arg2 as w_2)
        14 -> {
            (arg1 as q_2).c(arg2 as a8.c_2)
            Unit
        }
        15 -> {
            val source = arg1 as String
            val ad = arg2 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.a_2
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.loader.a_2(source, ad.b, ad.d)
        }
        16 -> {
            val view = arg1 as View
            val listener = arg2 as e1_2
            // Calling the observer after it is no longer alive throws IllegalStateException, so a
            // dead observer is left alone.
            if (view.viewTreeObserver.isAlive) {
                view.viewTreeObserver.removeOnPreDrawListener(listener)
            }
            Unit
        }
        // The flag is set before the callback runs, so the callback already reads true.
        17 -> {
            MolocoLogger.info("AdWebViewRenderer", "Countdown finished - skip button is now available")
            (arg1 as u0_2<Boolean>).value = true
            (arg2 as Function0<*>)()
            Unit
        }
        // An existing y_2 in descriptor.c is returned as is; otherwise a new one is sized to
        // descriptor.b and given every element name with false.
        18 -> {
            val descriptor = arg1 as z_2
            val enumName = arg2 as String
            (descriptor.c as y_2?) ?: y_2(
                enumName,
                descriptor.b.size,
            ).also { e ->
                descriptor.b.forEach {
                    e.j(it.name, false)
                }
            }
        }
        // Example: if element 0 has names "a" and "b" and element 1 has "c", the result is {a=0,
        // b=0, c=1}; if element 1 also listed "a", ft.q_2 is thrown naming both elements.
        19 -> {
            // Maps every alternative name from s_2 annotations to its element index
            val descriptor = arg1 as SerialDescriptor
            val json = arg2 as et.c_2
            val map = LinkedHashMap<String, Int>()
            r_2.n(json, descriptor)
            val count = descriptor.e()
            for (index in 0 until count) {
                val annotations = ArrayList<Any?>()
                for (annotation in descriptor.g(index)) {
                    if (annotation is s_2) {
                        annotations.add(annotation)
                    }
                }
                // An element with two or more s_2 annotations gives null here, so its names are
                // skipped.
                val alternativeNames = annotations.singleOrNull() as s_2?
                if (alternativeNames != null) {
                    for (name in alternativeNames.names) {
                        // This label changes only the wording of the error message.
                        val kind = if (descriptor.kind == bt.i_2.f) "enum value" else "property"
                        if (map.containsKey(name)) {
                            throw ft.q_2(
                                "The suggested name '" + name + "' for " + kind + " " +
                                    descriptor.f(index) + " is already one of the names for " + kind + " " +
                                    descriptor.f(map.getValue(name)) + " in " + descriptor
                            )
                        }
                        map[name] = index
                    }
                }
            }
            // With no alternative names, the shared empty map is returned rather than the new
            // LinkedHashMap.
            if (map.isEmpty()) emptyMap<String, Int>() else map
        }
        // Opcodes 20 to 24 delegate to InMobi static helpers and return their results.
        20 -> InMobiBanner.a(arg1 as InMobiBanner, arg2 as ByteArray)
        21 -> Kn.a(arg1 as View, arg2 as Jn)
        22 -> Ro.a(arg1 as View, arg2 as Qo)
        23 -> com.inmobi.media.c_2.a(arg1 as com.inmobi.media.c_2, arg2 as w5_2)
        24 -> com.inmobi.media.q_2.a(arg1 as Context, arg2 as k_2)
        else -> {
            // The list is only checked for emptiness; an empty list gives "" without reading the
            // URL.
            val segments = arg1 as ArrayList<*>
            val url = arg2 as f0
            val text = url.g
            // Path part: after the host, up to the query or fragment
            if (segments.isNotEmpty()) {
                val pathStart = text.indexOf('/', url.i.b.length + 3)
                if (pathStart != -1) {
                    val pathEnd = text.indexOfAny(charArrayOf('?', '#'), pathStart)
                    // With no '?' or '#' the path runs to the end; with no '/' at all the result
                    // is "".
                    if (pathEnd == -1) text.substring(pathStart) else text.substring(pathStart, pathEnd)
                } else {
                    ""
                }
            } else {
                ""
            }
        }
    }
}
