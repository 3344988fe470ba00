/*
 * A single Function1 that switches on an integer code to run one of several callbacks. arg1 and
 * arg2 are fixed at construction, and param arrives with each invoke. Every branch casts these
 * three values to the types its code expects, so a mismatch throws ClassCastException. Branches
 * that only act return Unit. Codes 0, 6 and 8 to 11 return their delegate's result, and code 2
 * returns null for events it does not match. Any code above 12 goes to the else branch, which
 * chains two functions.
 */
package com.velsavio.madsandroidsdk.mediation

import android.content.Context
import android.content.res.Resources
import android.view.View
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.media.Ca
import com.inmobi.media.Nf
import com.inmobi.media.Pc
import com.inmobi.media.pi_2
import com.inmobi.media.xk_2
import com.velsavio.madsandroidsdk.base.listener.IMAdsInitializationListener
import com.velsavio.madsandroidsdk.base.listener.InitializationFailure
import com.moloco.sdk.internal.publisher.b1_2
import com.moloco.sdk.internal.publisher.f_2
import com.moloco.sdk.publisher.createAdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.s_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.j
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.c_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.e_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.n_2
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.g_2
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.h_2
import app.state.u0_2
import kotlinx.coroutines.android.HandlerContext
import kotlinx.serialization.KSerializer
import m1.k_2

/**
 * What arg1 and arg2 must hold depends entirely on the value of function.
 */
internal class DispatchingFunction(
    val function: Int,
    val arg1: Any?,
    val arg2: Any?
) : Function1<Any?, Any?> {

    override fun invoke(param: Any?): Any? {
        when (function) {
            // Code 0 passes the incoming InitializationFailure on as the mediation argument and
            // returns whatever the notifier returns.
            0 -> return InitializeSdkJob.notifyInitializationFailure(
                state = arg1 as MediationState,
                listener = arg2 as IMAdsInitializationListener,
                mediation = param as InitializationFailure
            )

            1 -> {
                val bridge = arg1 as f_2
                val ad = arg2 as com.moloco.sdk.internal.publisher.e_2
                val isCompleted = param as Boolean
                bridge.onRewardedVideoCompleted(
                    createAdInfo(ad.c)
                )
                return Unit
            }

            2 -> {
                val isCollapsed = (arg1 as s_2).i
                val controller = arg2 as b1_2
                val event = param as e_2

                // Three events set the flag to true. The next four go to different calls on
                // controller, and the d_2 type check passes along the event's own a value. c_2.d
                // and c_2.f are ignored. Anything else calls ff.a_2.c() and returns null instead
                // of Unit.
                when {
                    event == c_2.e -> isCollapsed.value = true

                    event == c_2.a -> isCollapsed.value = true

                    event == c_2.c -> isCollapsed.value = true

                    event == c_2.g -> controller.a(true)

                    event == c_2.h -> controller.a()

                    event == c_2.b -> controller.a(false)

                    event == b_2.a -> controller.b()

                    event is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.d_2 -> controller.e(event.a)

                    event == c_2.d || event == c_2.f -> return Unit

                    else -> {
                        ff.a_2
                            .c()
                        return null
                    }
                }
                return Unit
            }

            3 -> {
                val action = arg1 as () -> Unit
                val container = arg2 as j?
                val message = param as String
                // The action always runs first. The message is dropped when container is null.
                action.invoke()
                container?.a(message)
                return Unit
            }

            4 -> {
                val bridge = arg1 as d_2
                val action = arg2 as Function1<Any?, Any?>
                val window = param as k_2

                val id = bridge.a

                // The density comes from the system resources rather than from a Context. Dividing
                // by it turns pixels into dp, so 300 px at density 2.0 gives 150 dp.
                val density = Resources.getSystem().displayMetrics.density

                // Each coordinate is truncated to an Int before the division.
                val positionXDp = y0.b_2.c(rt.d_2.T(window)).toInt() / density
                val positionYDp = y0.b_2.d(rt.d_2.T(window)).toInt() / density

                val position = g_2(positionXDp, positionYDp)

                // extract width and height using bitwise operations and convert to float
                val sizeHeightDp = (window.c() and 0xFFFFFFFFL).toInt() / density
                // c() packs the width into the high 32 bits and the height into the low 32 bits.
                // For example, (1080 shl 32) or 1920 gives width 1080 and height 1920 before
                // dividing by density.
                val sizeWidthDp = (window.c() shr 32).toInt() / density

                val size = h_2(sizeWidthDp, sizeHeightDp)

                val result = d_2(id, position, size)

                // The callback fires only for a positive size and only when the new d_2 is not
                // equal to bridge under its equals.
                if (sizeHeightDp > 0 && sizeWidthDp > 0) {
                    if (result != bridge) action.invoke(result)
                }
                return Unit
            }

            5 -> {
                val action = arg1 as Function1<Any?, Any?>
                val state = arg2 as u0_2<Any?>
                val event = param as d_2
                // The state is updated before the action runs, so the action sees the new value in
                // state as well.
                state.value = event
                action.invoke(event)
                return Unit
            }

            6 -> {
                val provider = arg1 as Function2<Context, n_2, View>
                val ad = arg2 as n_2
                val context = param as Context

                // The provider builds the view from the context and ad, and this branch returns
                // that view.
                val bridge = provider.invoke(context, ad)

                return bridge
            }

            7 -> {
                val key = arg1 as KSerializer<*>
                val value = arg2 as KSerializer<*>
                val action = param as bt.a_2

                // The two descriptors are registered under the names "key" and "value", in that
                // order.
                bt.a_2.a(action, "key", key.descriptor)
                bt.a_2.a(action, "value", value.descriptor)

                return Unit
            }

            8 -> {
                val client = arg1 as Ca
                val listener = arg2 as Nf
                val event = param as pi_2
                return Ca.a(client, listener, event)
            }

            9 -> {
                val client = arg1 as Pc
                val listener = arg2 as AdMetaInfo
                val event = param as InMobiNative
                // Codes 9 to 11 call Pc.a with the same client and native ad. The overload is
                // chosen by the static type of the second argument.
                return Pc.a(client, listener, event)
            }

            10 -> {
                val client = arg1 as Pc
                val listener = arg2 as InMobiAdRequestStatus
                val event = param as InMobiNative
                return Pc.a(client, listener, event)
            }

            11 -> {
                val client = arg1 as Pc
                val listener = arg2 as xk_2
                val event = param as InMobiNative
                return Pc.a(client, listener, event)
            }

            12 -> {
                val coroutineContext = arg1 as HandlerContext
                val job = arg2 as ja.e_2
                val throwable = param as Throwable?
                coroutineContext.c.removeCallbacks(job)
                return Unit
            }

            else -> {
                val bridge = arg1 as Function1<Any?, Any?>?
                val listener = arg2 as Function1<Any?, Any?>
                // The first function is optional and runs before the listener. The listener always
                // runs.
                if (bridge != null) {
                    bridge.invoke(param)
                }
                listener.invoke(param)
                return Unit
            }
        }
    }
}
