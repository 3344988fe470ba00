/*
 * A three-argument counterpart of ActionDispatcher: invoke() casts the arguments to the types
 * chosen by the opcode and runs that action. Opcodes 0 to 6 cover forwarding a consent form
 * failure, loading the consent form, reporting a reward, starting SDK initialization, collecting
 * ad revenue providers, and two XML parsing helpers, and any other opcode calls e_2.a.
 */
package com.velsavio.baconandroidsdk.internal.api

import app.session.r0_2
import android.app.Activity
import android.content.Context
import com.google.protobuf.Internal
import com.inmobi.media.M0
import com.inmobi.media.Ng
import com.inmobi.media.Wl
import com.inmobi.media.e_2
import com.velsavio.baconandroidsdk.internal.ump.UmpConsentManager
import com.velsavio.baconandroidsdk.listener.ConsentFormListener
import com.velsavio.baconandroidsdk.model.ConsentData
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.Reward
import com.velsavio.madsandroidsdk.base.adHandler.RewardedVideosAdHandler
import com.velsavio.madsandroidsdk.base.listener.IMAdsInitializationListener
import com.velsavio.madsandroidsdk.mediation.InitializeSdkJob
import com.velsavio.madsandroidsdk.mediation.MediationState
import com.velsavio.madsandroidsdk.parameters.MAdsSetup
import com.moloco.sdk.i2_2
import com.moloco.sdk.internal.MolocoLogger
import kotlin.jvm.internal.i0_2
import kotlinx.coroutines.internal.ContextScope
import org.xmlpull.v1.XmlPullParser

@Suppress("UNCHECKED_CAST")
class MixedActionDispatcher(
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val arg3: Any?,
    @JvmField val opcode: Int,
) : Function0<Any?> {

    override fun invoke(): Any? = when (opcode) {
        // The listener gets both the ConsentData and the Failure that came with it.
        0 -> ListenerCallbacks.ConsentFormCallback.forwardConsentFormFailure(
            arg1 as ConsentFormListener,
            arg2 as ConsentData,
            arg3 as Failure,
        )
        1 -> UmpConsentManager.loadForm(
            arg1 as Activity,
            arg2 as Function1<Any?, Unit>,
            arg3 as Function1<Any?, Unit>,
        )
        2 -> RewardedVideosAdHandler.onReward(
            arg1 as MediationAdInfo,
            arg2 as Reward,
            arg3 as String,
        )
        3 -> InitializeSdkJob.initializeSdk(
            arg1 as MediationState,
            arg2 as MAdsSetup,
            arg3 as IMAdsInitializationListener,
        )
        4 -> {
            val network = arg1 as Internal.ListAdapter<*, i2_2>
            val context = arg2 as Context
            // The scope is read from r0_2.c, and a value that is not a ContextScope throws here.
            val scope = (arg3 as r0_2).c as ContextScope
            // The MAX provider is added before LEVEL_PLAY; if neither network is present the list
            // is empty, and both can be added.
            buildList<Any> {
                if (network.contains(i2_2.MAX)) {
                    MolocoLogger.info("IlrdService", "Adding AppLovin as ILRD provider")
                    add(com.moloco.sdk.internal.ilrd.provider.c_2(context, scope))
                }
                if (network.contains(i2_2.LEVEL_PLAY)) {
                    MolocoLogger.info("IlrdService", "Adding IronSource as ILRD provider")
                    add(com.moloco.sdk.internal.ilrd.provider.f_2(context, scope))
                }
            }.toList()
        }
        // Opcodes 5 and 6 call different Wl.a overloads, chosen by the type of the third argument.
        5 -> Wl.a(arg1 as XmlPullParser, arg2 as Wl, arg3 as ArrayList<*>)
        6 -> Wl.a(arg1 as XmlPullParser, arg2 as Wl, arg3 as i0_2)
        else -> e_2.a(arg1 as Function0<*>, arg2 as M0, arg3 as Ng)
    }
}
