/*
 * Packages a receiver and a single argument with a kind code, so that many different one-argument
 * calls across several third-party libraries can be passed around and queued as a plain Runnable.
 * The constructors store the three fields once, and run switches on kind, casts both objects to
 * the types that branch needs and makes exactly one call. Callers must pair each kind with objects
 * of matching types, because nothing checks them until run performs its casts, where a mismatch
 * surfaces as a ClassCastException.
 */
package app.dispatch;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.adsurge.adn.d.j;
import com.adsurge.adn.p.v_2;
import com.adsurge.adn.w.A;
import com.amazon.aps.ads.util.adview.ApsAdViewImpl;
import com.amazon.aps.ads.util.adview.ApsAdViewWebBridge;
import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.p2_2;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener;
import com.applovin.sdk.AppLovinAd;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.e0_2;
import com.google.firebase.crashlytics.internal.common.CrashlyticsController;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.messaging.u_2;
import com.mbridge.msdk.config.component.wei.WeiCpt;
import com.mbridge.msdk.setting.i_2;
import com.tellelix.customtabs.CustomTabsHelper;
import com.moloco.sdk.internal.unity_bridge.MolocoUnityShowCallback;
import com.moloco.sdk.publisher.MolocoAdError;
import com.unity.androidnotifications.UnityNotificationManager;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.services.ads.UnityAdsImplementation;

import dh.d0_2;

import java.util.Map;

/**
 * Runnable that forwards a captured receiver and argument to one of several
 * callbacks, chosen by kind.
 */
public final class CallbackRunnable implements Runnable
{
	/**
	 * Chooses the branch run takes; kinds 0 to 28 each have their own case and any other value
	 * reaches the default.
	 */
	public final int		kind;
	/**
	 * Receiver of the call in most cases, but it holds an array for kind 22 and is passed as the
	 * second parameter for kind 24; its required type depends on kind.
	 */
	public final Object	target;
	public final Object	argument;

	/**
	 * Always yields kind 11 whatever variant holds, so run later calls l on the e0_2 target with
	 * the future.
	 */
	public CallbackRunnable(e0_2 target, int variant, ListenableFuture argument)
	{
		this.kind		= 11;
		this.target		= target;
		this.argument	= argument;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void run()
	{
		// Each case returns immediately after its single call, so no branch runs on into the next
		// one.
		switch (kind)
		{
			case 0:
				com.adsurge.adn.p.A receiver = (com.adsurge.adn.p.A) this.target;
				A param = (A) this.argument;
				receiver.b(param);
				return;
			case 1:
				v_2.a_2.a((j) this.target, (v_2) this.argument);
				return;
			case 2:
				ApsAdViewImpl.e((ApsAdViewImpl) this.target, (String) this.argument);
				return;
			case 3:
				ApsAdViewWebBridge.a((ApsAdViewWebBridge) this.target, (String) this.argument);
				return;
			case 4:
				// Argument must be a boxed Long here; a long stored through the general
				// constructor autoboxes to Long, but an int would box to Integer and fail this
				// cast.
				AppLovinFullscreenActivity.e((AppLovinFullscreenActivity) this.target, (Long) this.argument);
				return;
			case 5:
				AppLovinFullscreenActivity.f((AppLovinFullscreenActivity) this.target, (p2_2) this.argument);
				return;
			case 6:
				com.applovin.impl.adview.a_2.a((com.applovin.impl.adview.a_2) this.target, (MotionEvent) this.argument);
				return;
			case 7:
				com.applovin.impl.adview.a_2.s((com.applovin.impl.adview.a_2) this.target, (WebView) this.argument);
				return;
			case 8:
				com.applovin.impl.adview.a_2.o((com.applovin.impl.adview.a_2) this.target, (AppLovinAd) this.argument);
				return;
			case 9:
				com.applovin.impl.sdk.nativeAd.b_2.e((com.applovin.impl.sdk.nativeAd.b_2) this.target, (AppLovinNativeAdImpl) this.argument);
				return;
			case 10:
				AppLovinAdapterAdViewListener.a((AppLovinAdapterAdViewListener) this.target, (AppLovinAd) this.argument);
				return;
			case 11:
				((e0_2) this.target).l((ListenableFuture) this.argument);
				return;
			case 12:
				((e0_2) this.target).i((d0_2) this.argument);
				return;
			case 13:
				CrashlyticsController obj = (CrashlyticsController) this.target;
				String secondString = (String) this.argument;
				com.google.firebase.crashlytics.internal.common.h_2 t = CrashlyticsController.t;
				obj.c(secondString, Boolean.FALSE);
				return;
			case 14:
				CrashlyticsCore.h((CrashlyticsCore) this.target, (Map) this.argument);
				return;
			case 15:
				CrashlyticsCore.c((CrashlyticsCore) this.target, (Throwable) this.argument);
				return;
			case 16:
				CrashlyticsCore.d((CrashlyticsCore) this.target, (String) this.argument);
				return;
			case 17:
				u_2 firstProvider = (u_2) this.target;
				TaskCompletionSource task = (TaskCompletionSource) this.argument;
				// Settles the task either way: the value from d becomes its result, and any
				// Exception thrown by d becomes its failure, so nothing waiting on the task is
				// left pending.
				try
				{
					task.setResult(firstProvider.d());
				}
				catch (Exception exception)
				{
					task.setException(exception);
				}
				return;
			case 18:
				com.mbridge.msdk.config.component.info.provider.subprovider.a_2 componentThis = (com.mbridge.msdk.config.component.info.provider.subprovider.a_2) this.target;
				com.mbridge.msdk.config.component.info.provider.listener.a_2 callback = (com.mbridge.msdk.config.component.info.provider.listener.a_2) this.argument;
				com.mbridge.msdk.config.component.info.provider.subprovider.a_2.a(componentThis, callback);
				return;
			case 19:
				com.mbridge.msdk.config.component.info.provider.subprovider.e_2.b((com.mbridge.msdk.config.component.info.provider.subprovider.e_2) this.target,
						(com.mbridge.msdk.config.component.info.provider.listener.a_2) this.argument);
				return;
			case 20:
				com.mbridge.msdk.config.component.info.provider.subprovider.e_2.a((com.mbridge.msdk.config.component.info.provider.subprovider.e_2) this.target,
						(Context) this.argument);
				return;
			case 21:
				WeiCpt.g((WeiCpt) this.target, (com.mbridge.msdk.config.component.wei.model.a_2) this.argument);
				return;
			case 22:
				// Target carries a Bitmap array rather than a single receiver object.
				com.mbridge.msdk.config.dynamic.utils.image.b_2.b((Bitmap[]) this.target, (ImageView) this.argument);
				return;
			case 23:
				com.mbridge.msdk.config.dynamic.utils.image.b_2.i((ImageView) this.target, (com.mbridge.msdk.video.dynview.shape.a_2) this.argument);
				return;
			case 24:
				// The argument string goes first and the i_2 target second, which reverses the
				// order most other cases use.
				i_2.a((String) this.argument, (i_2) this.target);
				return;
			case 25:
				CustomTabsHelper.launchCustomTab((Activity) this.target, (String) this.argument);
				return;
			// Reports a show failure for the ad unit id carried in argument, with a fixed message
			// explaining that the ad was not loaded.
			case 26:
				((MolocoUnityShowCallback) this.target).onAdShowFailed((String) this.argument, "Ad cannot be shown as it was not loaded");
				return;
			case 27:
			{
				MolocoUnityShowCallback callback27 = (MolocoUnityShowCallback) this.target;
				MolocoAdError error = (MolocoAdError) this.argument;
				// The error supplies both the ad unit id and, through toString, the failure
				// message.
				callback27.onAdShowFailed(error.getAdUnitId(), error.toString());
				return;
			}
			case 28:
			{
				UnityNotificationManager notificationManager = (UnityNotificationManager) this.target;
				Integer idInteger = (Integer) this.argument;
				UnityNotificationManager j1 = UnityNotificationManager.j;
				// Rebuilds the builder for the given id; a null result means it cannot be
				// recovered, so the branch logs an error and sends nothing, and otherwise m posts
				// it under the same id.
				Notification.Builder builder = notificationManager.e(idInteger);
				if (builder == null)
				{
					Log.e("UnityNotifications", "Failed to recover builder, can't send notification");
				}
				else
				{
					notificationManager.m(builder, idInteger);
				}
				return;
			}
			default:
				// Any kind outside 0 to 28, negatives included, ends up in this Unity Ads call.
				UnityAdsImplementation.c((IUnityAdsLoadListener) this.target, (String) this.argument);
				break;
		}
	}

	/**
	 * Accepts any variant without checking it against target and argument, so a mismatched pairing
	 * fails only when run casts them.
	 */
	public CallbackRunnable(int variant, Object target, Object argument)
	{
		this.kind		= variant;
		this.target		= target;
		this.argument	= argument;
	}
}
