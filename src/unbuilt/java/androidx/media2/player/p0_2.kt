/*
 * Serves as one callback object for many unrelated listener interfaces. Each interface method
 * casts the wrapped object c to the type that callback needs and passes the call to it or to a
 * static helper on that type. The int b picks among targets only in the methods that have several
 * cases; the other methods ignore it. Calling a method whose cast does not fit the type of c
 * throws ClassCastException. The class keeps no state besides c and b, so the same instance can
 * handle repeated callbacks.
 */
package androidx.media2.player

import android.content.Intent
import android.util.Log
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.core.view.WindowInsetsCompat

import app.events.SharedComponent
import app.media.MediaListener
import app.media.MediaState
import app.media.PlaybackHolder

import audio.StreamInfo
import collect.ArrayFixedList
import collect.FixedList
import com.adsurge.adn.adapters.Adapter
import com.adsurge.adn.adapters.factory.AdapterCreator
import com.adsurge.adn.events.listeners.UpdateListener
import com.adsurge.adn.handlers.UpdateForwarder
import com.adsurge.adn.handlers.UpdateHandler
import com.adsurge.adn.model.UpdateEvent
import com.adsurge.adn.sources.AdSource
import com.adsurge.adn.spec.AdapterSpec
import com.amazon.aps.ads.Aps
import com.amazon.aps.ads.listeners.ApsInitializationListener
import com.amazon.aps.shared.util.ApsAsyncUtil
import com.amazon.aps.shared.util.ApsResult
import com.amazon.device.ads.AdRegistration
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.applovin.impl.j5_2
import com.appsflyer.internal.connectors.GoogleConnector
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.CrashlyticsRegistrar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent
import com.google.firebase.crashlytics.ndk.CrashlyticsNdkRegistrar
import com.google.firebase.installations.FirebaseInstallationsApi
import com.mbridge.msdk.config.component.vc.VCCpt
import com.velsavio.madsandroidsdk.mediations.admob.AdMobBanner
import com.velsavio.madsandroidsdk.mediations.admob.AdMobInterstitialAd
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.MraidActivity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.o_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastActivity
import com.unity3d.ads.adplayer.AndroidWebViewContainer
import com.unity3d.services.core.webview.WebView
import com.vungle.ads.internal.platform.AndroidPlatform
import com.vungle.ads.internal.ui.AdActivity

import components.ComponentCreator
import connectors.EventConnector
import content.ContentData
import functions.Mapper
import interop.ConfigInterop
import listeners.ListenerEvent
import mathutil.MathUtils
import results.ActivityResultListener
import seeking.SeekConverter
import signals.SignalData
import source.TrackGroup
import tracks.SelectionParameters
import tracks.TrackInfo
import tracks.TrackInfoFactory

import kotlin.jvm.internal.Intrinsics

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledFuture

/**
 * Shared callback that forwards each call to the wrapped object [c]; [b] selects the case.
 */
class p0_2(
    @JvmField val c: Any?,
    @JvmField val b: Int
) : a1_2, TrackInfoFactory, Adapter.Factory, SeekConverter, ApsAsyncUtil.ApsExecutionListener, Mapper, com.applovin.impl.sdk.d_2.b_2, PurchasesResponseListener, ComponentCreator, Continuation<Any?, Any?>, OnCompleteListener<Any?>, com.mbridge.msdk.config.activity.backdispatcher.b_2, OnPaidEventListener, ActivityResultListener, androidx.core.view.t_2, OnSuccessListener<Any?>, UpdateListener, ListenerEvent {
    override fun onUpdate(p0: Long, p1: UpdateEvent) {
        // Only code 24 goes to UpdateHandler; the else branch takes every other value, so a new
        // target must get its own case above it.
        when (b) {
            24 -> (c as UpdateHandler).handleUpdate(p0, p1)
            else -> (c as UpdateForwarder).handleUpdate(p0, p1)
        }
    }

    /**
     * Ignores b; both the wrapped object and the argument are cast before the static r helper
     * builds the result.
     */
    override fun apply(p0: Any?): Any? {
        val p = c as com.applovin.impl.sdk.ad.e_2
        val arg0 = p0 as j5_2
        return com.applovin.impl.sdk.ad.b_2.r(p, arg0)
    }

    override fun createComponent(p0: SharedComponent?): Any? {
        when (b) {
            // Case 8 builds the crash reporter from the component container; p0!! throws
            // NullPointerException when no container is passed.
            8 -> {
                val arg = c as CrashlyticsRegistrar
                val arg0 = p0!!
                val d = CrashlyticsRegistrar.d
                val currentTimeMillis = System.currentTimeMillis()
                // The three executors are looked up by the qualifiers held in the registrar's a, b
                // and c fields, and they go to init in that order.
                val cc = FirebaseCrashlytics.init(
                    arg0.get(FirebaseApp::class.java) as FirebaseApp,
                    arg0.get(FirebaseInstallationsApi::class.java) as FirebaseInstallationsApi,
                    arg0.getDeferred(CrashlyticsNativeComponent::class.java),
                    arg0.getDeferred(EventConnector::class.java),
                    arg0.getDeferred(ConfigInterop::class.java),
                    arg0.getQualified(arg.a) as ExecutorService,
                    arg0.getQualified(arg.b) as ExecutorService,
                    arg0.getQualified(arg.c) as ExecutorService
                )
                // The elapsed wall-clock time is compared with 16 ms: a 20 ms init logs the
                // message, while exactly 16 ms does not.
                val t = System.currentTimeMillis() - currentTimeMillis
                if (t > 16L) {
                    val msg = "Initializing Crashlytics blocked main for $t ms"
                    val tag = "FirebaseCrashlytics"
                    // Level 3 equals Log.DEBUG, so the message is written only when debug logging
                    // is enabled for this tag.
                    val level = 3
                    val isLog: Boolean = Log.isLoggable(tag, level)
                    if (isLog) {
                        Log.d(tag, msg, null)
                    }
                }
                return cc
            }
            else -> {
                val arg1 = c as CrashlyticsNdkRegistrar
                // Unlike case 8, this branch passes p0 on without a null check.
                val arg2 = p0
                val a = CrashlyticsNdkRegistrar.a(arg1, arg2)
                return a
            }
        }
    }

    /**
     * Converts a time in microseconds to a sample index as timeUs * sampleRate / 1000000,
     * truncated by integer division, then clamped to 0 through totalSamples - 1. For example,
     * 500000 µs at 44100 Hz gives 22050, and with totalSamples 10000 the result is clamped to
     * 9999.
     */
    override fun getSeekTimeUs(p0: Long): Long {
        val k = c as StreamInfo
        val timeUs = p0
        val fr = timeUs * k.sampleRate
        val us = 1000000L
        val tUs = fr / us
        val h = 0
        val frameIndex = MathUtils.constrain(tUs, h.toLong(), k.totalSamples - 1L)
        return frameIndex
    }

    /**
     * Builds one TrackInfo per track in the group, pairing index i with tracks[i]. The result is
     * empty for an empty group, and p2 must hold at least trackGroup.length entries or indexing
     * throws.
     */
    override fun buildTrackChunks(p0: Int, p1: TrackGroup, p2: IntArray): ArrayFixedList {
        val l = c as SelectionParameters
        val trackIndex = p0
        val trackGroup = p1
        val tracks = p2
        val b = FixedList.builder()
        for (i in 0..<trackGroup.length) {
            b.add(TrackInfo(trackIndex, trackGroup, i, l, tracks[i]))
        }
        return b.build()
    }

    override fun h(p0: View?, p1: WindowInsetsCompat?): WindowInsetsCompat? {
        // Code 19 goes to the web view container, 20 to the WebView, and any other value to
        // AdActivity, each returning the insets its helper computes.
        when (b) {
            19 -> return AndroidWebViewContainer.b(c as AndroidWebViewContainer, p0, p1)
            20 -> return WebView.a(c as WebView, p0, p1)
            else -> return AdActivity.a(c as AdActivity, p0, p1)
        }
    }

    override fun invoke(p0: Any?) {
        // Codes 26 to 28 hand the value stored in c straight to the listener.
        when (b) {
            26 -> {
                val m = c as MediaState
                val mv = p0 as MediaListener
                mv.onMediaState(m)
            }
            27 -> {
                val a = c as SignalData
                val it = p0 as MediaListener
                it.onSignalData(a)
            }
            28 -> {
                val i = c as ContentData
                val p = p0 as MediaListener
                p.onContentData(i)
            }
            else -> {
                // The default case reads the state from the holder's current snapshot when invoke
                // runs, so the listener gets the state as of the call, not as of construction.
                val m = c as PlaybackHolder
                val mv = p0 as MediaListener
                mv.onMediaState(m.snapshot.mediaState)
            }
        }
    }

    override fun onActivityResult(p0: Any?) {
        // Both branches get the store installer from the activity. When it is null,
        // throwUninitializedPropertyAccessException throws, so the installer!! below runs only
        // with a non-null value.
        var installer: o_2? = null
        when (b) {
            17 -> {
                val m = c as MraidActivity
                val p1 = p0
                val p2 = p1 as ActivityResult
                val g = m.g
                if (g == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("storeInstallerImpl")
                } else {
                    installer = g
                }
                val resultCode = p2.b
                installer!!.a()
            }
            else -> {
                // The VAST branch logs the result code and data before triggering the installer.
                val a = c as VastActivity
                val it = p0 as ActivityResult
                val e = VastActivity.e
                MolocoLogger.info("VastActivity", "Activity result received: resultCode=" + it.b)
                MolocoLogger.info("VastActivity", "Activity result received: resultData=" + it.c)
                val d4 = a.d_4
                if (d4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("storeInstallerImpl")
                } else {
                    installer = d4
                }
                installer!!.a()
            }
        }
    }

    override fun onComplete(p0: Task<Any?>?) {
        // The task argument is ignored in every case. Code 11 passes the stored Intent to a static
        // helper, and code 12 completes the holder's task source with a null result.
        when (b) {
            11 -> com.google.firebase.messaging.f0.b(c as Intent)
            // trySetResult does not throw if the task was already completed.
            12 -> (c as com.google.firebase.messaging.h0_2).b.trySetResult(null)
            else -> (c as ScheduledFuture<*>).cancel(false)
        }
    }

    override fun onExecutionCompleted(p0: ApsResult<*>?, p1: Any?) {
        // The second argument must be an AdRegistration; any other type fails the cast.
        Aps.a(c as ApsInitializationListener, p0, p1 as AdRegistration)
    }

    override fun onPaidEvent(p0: AdValue?) {
        // Code 15 reports the paid event to the banner; any other code reports it to the
        // interstitial.
        when (b) {
            15 -> AdMobBanner.handlePaidEvent(c as AdMobBanner, p0)
            else -> AdMobInterstitialAd.handlePaidEvent(c as AdMobInterstitialAd, p0)
        }
    }

    override fun onQueryPurchasesResponse(p0: BillingResult, p1: MutableList<Purchase>) {
        // The billing result and the purchase list are passed to the connector's static handler.
        GoogleConnector.a(c as GoogleConnector, p0, p1)
    }

    override fun onSuccess(p0: Any?) {
        // A success value that is not an AppSetIdInfo fails the cast.
        AndroidPlatform.b(c as AndroidPlatform, p0 as AppSetIdInfo)
    }

    /**
     * Counts the latch down once per task completion, whether the task succeeded or failed, which
     * releases a waiter after the last expected count. The continuation result is always null.
     */
    override fun then(p0: Task<Any?>?): Any? {
        (c as CountDownLatch).countDown()
        return null
    }

    override fun z(p0: androidx.media2.common.e_2?) {
        // The playlist comes from field m of the wrapped q0_2, and null is passed for the other
        // two arguments. A null listener throws at p0!!.
        p0!!.onPlaylistChanged((c as q0_2).m, null, null)
    }

    override fun a() {
        // Ignores b and forwards the callback to the static g helper of the wrapped VCCpt.
        VCCpt.g(c as VCCpt)
    }

    override fun createAdapter(p0: AdapterSpec?): Adapter {
        // The adapter is built by AdapterCreator from the wrapped source and the given spec.
        return AdapterCreator.create(c as AdSource, p0)
    }

    override fun a(p0: com.applovin.impl.sdk.d_2.a_2?) {
        // The argument is handed unchanged to the static d helper together with the wrapped
        // instance.
        com.applovin.impl.sdk.e_2.d(c as com.applovin.impl.sdk.e_2, p0)
    }
}
