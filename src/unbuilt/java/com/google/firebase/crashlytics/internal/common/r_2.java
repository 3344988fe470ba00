/*
 * Packs a deferred call into a Runnable: the constructors store a selector and up to three
 * arguments, and run casts c, d and e to the types its case expects and forwards them to a single
 * method. Cases 13 and 14 refresh a queue tracker's period list and derived state from a freshly
 * built list. The default case adds a surface's root control to a new sync group and runs a
 * dispatch task before applying a transaction.
 */
package com.google.firebase.crashlytics.internal.common;

import android.content.Context;
import android.content.Intent;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.window.SurfaceSyncGroup;

import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.Store;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.C3;
import com.inmobi.media.Ca;
import com.inmobi.media.Kj;
import com.inmobi.media.Mo;
import com.inmobi.media.Nj;
import com.inmobi.media.Uk;
import com.inmobi.media.core.config.models.AdConfig;
import com.inmobi.media.fl_2;
import com.inmobi.media.g1_2;
import com.inmobi.media.l1_2;
import com.inmobi.media.pi_2;
import com.inmobi.media.qa_2;
import com.inmobi.media.to_2;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.moloco.sdk.internal.unity_bridge.MolocoUnityLoadCallback;
import com.moloco.sdk.publisher.MolocoAdError;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.operation.load.LoadOperationState;
import com.unity3d.services.core.properties.SdkProperties;
import com.unity3d.services.core.webview.WebView;
import com.vungle.ads.AnalyticsClient;
import com.vungle.ads.internal.downloader.AssetDownloadListener;
import com.vungle.ads.internal.downloader.AssetDownloader;
import com.vungle.ads.internal.downloader.DownloadRequest;
import com.vungle.ads.internal.load.DefaultAdLoader;
import com.vungle.ads.internal.load.DefaultAdLoader$fetchAdMetadata$1;
import com.vungle.ads.internal.model.Placement;
import com.vungle.ads.internal.network.Response;
import com.vungle.ads.internal.protos.Sdk;
import com.vungle.ads.internal.util.LogEntry;

import analytics.EventCollector;

import checks.Conditions;

import collect.FrozenList;
import collect.ItemList;
import collect.ListBuilder;

import app.dispatch2.DispatchRunnable;
import dispatch.Transactions;

import engine.EngineController;
import engine.EngineSession;

import period.PeriodKey;

import playback.PeriodInfo;
import playback.PlaybackController;
import playback.PlayerHandle;
import app.media.VideoSession;

import player.EnginePlayer;
import player.PeriodState;

import render.SurfaceSync;

import source.EventTarget;
import source.MediaPeriodKey;
import source.MraidLog;
import source.SourceListener;

import tracking.EngineCollector;

import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

// Runs one of several bundled callbacks; b selects which one, c, d and e are its arguments.
public final class r_2 implements Runnable {
    public final Object e;
    public final Object d;
    public final Object c;
    /**
     * Selector read by run: 0 through 28 pick the matching case, and any other value runs the
     * surface-sync default case.
     */
    public final int b;

    public r_2(Object target, Object arg1, Object arg2, int kind) {
        this.b = kind;
        this.c = target;
        this.d = arg1;
        this.e = arg2;
    }

    /**
     * Stores the String in e and the Throwable in d, the reverse of the first constructor's slot
     * order; cases 5 and 6 read them that way.
     */
    public r_2(Object target, String s, Throwable ex, int kind) {
        this.b = kind;
        this.c = target;
        this.e = s;
        this.d = ex;
    }

    @Override
    public final void run() {
        switch (b) {
            case 0:
                CrashlyticsCore.i((CrashlyticsCore) c, (Throwable) d, (Map) e);
                break;
            case 1:
                com.google.firebase.messaging.f_2 messagingService = (com.google.firebase.messaging.f_2) c;
                Intent intent = (Intent) d;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) e;
                try {
                    messagingService.handleIntent(intent);
                } finally {
                    taskCompletionSource.setResult(null);
                }
                break;
            case 2:
                FirebaseMessaging.a((FirebaseMessaging) c, (TaskCompletionSource) d, (Store.Token) e);
                break;
            case 3:
                ((MolocoUnityLoadCallback) c).onAdLoadFailed((String) d, ((MolocoAdError.AdCreateError) e).toString());
                break;
            case 4:
                ((MolocoUnityLoadCallback) c).onAdLoadFailed((String) d, ((MolocoAdError) e).toString());
                break;
            case 5:
                // The listener, message and throwable are passed in that order, which is why the
                // String is read from e and the Throwable from d.
                UnityAds.a((IUnityAdsShowListener) c, (String) e, (Throwable) d);
                break;
            case 6:
                UnityAds.c((IUnityAdsLoadListener) c, (String) e, (Throwable) d);
                break;
            case 7:
                LoadOperationState.b((LoadOperationState) c, (UnityAds.UnityAdsLoadError) d, (String) e);
                break;
            case 8:
                SdkProperties.a((IUnityAdsInitializationListener) c, (UnityAds.UnityAdsInitializationError) d, (String) e);
                break;
            case 9:
                WebView.b((WebView) c, (String) d, (ValueCallback) e);
                break;
            case 10:
                AnalyticsClient.d((Sdk.SDKError.Reason) c, (String) d, (LogEntry) e);
                break;
            case 11:
                AssetDownloader.a((DownloadRequest) c, (AssetDownloader) d, (AssetDownloadListener) e);
                break;
            case 12:
                DefaultAdLoader$fetchAdMetadata$1.b((DefaultAdLoader) c, (Placement) d, (Response) e);
                break;
            case 13: {
                PlaybackController owner = (PlaybackController) c;
                ListBuilder source = (ListBuilder) d;
                MediaPeriodKey item = (MediaPeriodKey) e;
                EventCollector ctx = owner.collector;
                // The list is built once and used both for the frozen copy and for the
                // first-element lookup below.
                ItemList items = source.build();

                com.moloco.sdk.acm.eventprocessing.g_2 builder = ctx.queueTracker;

                PlayerHandle provider = ctx.player;
                // The getClass calls on provider and builder act as null checks, throwing
                // NullPointerException before any field of builder changes.
                provider.getClass();

                builder.getClass();
                builder.b = FrozenList.copyOf(items);
                // Only a non-empty list updates e and f; an empty list leaves b as an empty copy
                // while e and f keep their earlier values, and item is null-checked only inside
                // this branch.
                if (!items.isEmpty()) {
                    builder.e = (MediaPeriodKey) items.get(0);
                    item.getClass();
                    builder.f = item;
                }
                // d is derived only while it is still null, from the new list, its first element
                // and a_5; once set, later runs keep it.
                if ((MediaPeriodKey) builder.d == null) {
                    FrozenList requestGuids = (FrozenList) builder.b;
                    MediaPeriodKey screenLayer = (MediaPeriodKey) builder.e;
                    PeriodInfo visibility = (PeriodInfo) builder.a_5;

                    builder.d = com.moloco.sdk.acm.eventprocessing.g_2.l(provider, requestGuids, screenLayer, visibility);
                }

                // Runs last, after b, e, f and d have been assigned.
                builder.B(((VideoSession) provider).snapshot());
                break;
            }
            case 14: {
                // Same steps as case 13 for the engine types, with m and D in place of l and B.
                EngineController owner = (EngineController) c;
                ListBuilder source = (ListBuilder) d;
                PeriodKey item = (PeriodKey) e;
                EngineCollector ctx = owner.collector;
                ItemList items = source.build();

                com.moloco.sdk.acm.eventprocessing.g_2 builder = ctx.queueTracker;

                EnginePlayer provider = ctx.player;
                provider.getClass();

                builder.getClass();
                builder.b = FrozenList.copyOf(items);
                if (!items.isEmpty()) {
                    builder.e = (PeriodKey) items.get(0);
                    item.getClass();
                    builder.f = item;
                }
                if ((PeriodKey) builder.d == null) {
                    builder.d = com.moloco.sdk.acm.eventprocessing.g_2.m(provider, (FrozenList) builder.b, (PeriodKey) builder.e, (PeriodState) builder.a_5);
                }

                builder.D(((EngineSession) provider).snapshot());
                break;
            }
            case 15: {
                EventTarget holder = (EventTarget) c;
                SourceListener receiver = (SourceListener) d;
                MraidLog log = (MraidLog) e;
                // Forwards the holder's slot and period key together with the log entry to the
                // listener.
                receiver.onEvent(holder.slot, holder.periodKey, log);
                break;
            }
            case 16:
                ((com.adsurge.adn.a0.a_2) c).a((AdSurgeAd) d, (RewardItem) e);
                break;
            case 17:
                ((com.adsurge.adn.a0.a_2) c).a((AdSurgeAd) d, (AdSurgeAdError) e);
                break;
            case 18:
                ((com.adsurge.adn.u.m_2.a_2) c).b((com.adsurge.adn.a.m_2) d, (com.adsurge.adn.j.f_2) e);
                break;
            case 19:
                C3.a((C3) c, (ViewGroup) d, (Mo) e);
                break;
            case 20:
                Ca.a((pi_2) c, (Ca) d, (String) e);
                break;
            case 21:
                Kj.a((Nj) c, (ImageView) d, (Pair) e);
                break;
            case 22:
                Uk.a((l1_2) c, (Uk) d, (InMobiAdRequestStatus) e);
                break;
            case 23:
                fl_2.b((InMobiUnifiedIdInterface) c, (JSONObject) d, (Error) e);
                break;
            case 24:
                l1_2.a((l1_2) c, (Function0) d, (Function1) e);
                break;
            case 25:
                l1_2.a((l1_2) c, (pi_2) d, (String) e);
                break;
            case 26:
                qa_2.a((qa_2) c, (g1_2) d, (Context) e);
                break;
            case 27:
                qa_2.a((qa_2) c, (pi_2) d, (Context) e);
                break;
            case 28:
                to_2.a((AdConfig.WebAssetCacheConfig) c, (to_2) d, (Context) e);
                break;
            default:
                SurfaceSync syncOwner = (SurfaceSync) c;
                SurfaceView surfaceView = (SurfaceView) d;
                DispatchRunnable dispatchRunnable = (DispatchRunnable) e;
                syncOwner.getClass();
                final AttachedSurfaceControl attachedSurfaceControl = surfaceView.getRootSurfaceControl();
                // Without a root surface control nothing is done: no group is created and
                // dispatchRunnable does not run.
                if (attachedSurfaceControl != null) {
                    SurfaceSyncGroup surfaceSyncGroup = com.google.android.gms.cloudmessaging.a_2.j();
                    // The group is stored on the owner before the control is added, so the owner
                    // keeps it even if the add check fails.
                    syncOwner.syncGroup = surfaceSyncGroup;
                    com.applovin.impl.sdk.x_2 transactionCallback = new com.applovin.impl.sdk.x_2(13);
                    Conditions.require(surfaceSyncGroup.add(attachedSurfaceControl, transactionCallback));
                    // The dispatch task runs only after the control has been added to the group,
                    // and before the new transaction is applied through d_2.w.
                    dispatchRunnable.run();
                    com.google.android.gms.internal.ads.d_2.w(attachedSurfaceControl, Transactions.newTransaction());
                }
                break;
        }
    }
}
