/*
 * Bundles many unrelated deferred actions into one Runnable: the constructor stores a target, two
 * arguments and an integer type, and run() casts the three objects to the classes that case
 * expects and makes one call. Every case returns after its action. A mismatch between type and the
 * stored objects shows up as a ClassCastException when run() executes, not when the object is
 * built. The three-argument constructor fixes type 2, which fills an init request with advertising
 * and vendor ids. Load and show cases catch Throwable, report it and turn it into a failure
 * callback, so the caller still gets an answer.
 */
package io.bidmachine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.ads.rewarded.RewardItem;
import com.adsurge.adn.managers.AdSurgeAdSdk;
import com.adsurge.adn.managers.AdSurgeAdSdkInitConfig;
import com.adsurge.adn.managers.OnStartListener;

import app.ads.waterfall.AdResultReporter;
import adapter.InternalAdObject;
import adapter.InternalShowableAdObject;
import app.ads.waterfall.RewardedCallback;
import adapter.ShowCallbackAdapter;
import callback.CallbackHolder;
import crypto.SignalEncoder;
import emitter.EventEmitter;
import emitterlistener.EmitterListener;
import emoji.FontRequestLoader;
import emojiconfig.FontConfigFactory;
import encoding.ByteEncoder;
import errors.SdkError;
import eventdata.EventPayload;
import eventdispatch.ListenerEntry;
import eventlistener.SourceListener;
import eventsource.EventSource;
import eventtype.EventType;
import fontload.FontConfig;
import fontload.FontMetadataLoader;
import fontload.MetadataLoadCallback;
import gam.CachedEntryTask;
import gam.GamObjectCache;
import gam.InternalGamFullscreenObject;
import gam.InternalGamObject;
import gam.LoadListener;
import gam.ShowListener;
import gam.ShowListenerAdapter;
import handlers.EventHandler;
import immutable.FixedList;
import immutable.FixedSequence;
import immutable.ListBuilder;
import io.bidmachine.protobuf.InitRequest;
import io.bidmachine.protobuf.sdk.MaskedSignals;
import loading.LoaderCallback;
import media.EventDispatcher;
import media.LoadEvent;
import media.PeriodKey;
import mediasession.PlayerHost;
import playback.PlayerEngine;
import playback.PlayerSession;
import playercore.PlayerController;
import playerapi.PlaybackInfo;
import playerapi.PlayerInterface;
import queue.TaskBuffer;
import strategy.StrategyFactory;
import support.AppFlags;
import support.DeepLinkCallback;
import support.DeepLinkLauncher;
import support.UriUtils;
import text.StringBytes;
import utils.ErrorReporter;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public final class DispatchRunnable implements Runnable {

    // Selects which of the bundled callbacks run() executes.
    public final int type;
    /**
     * Receiver of the action; its concrete class depends on type, and so do those of arg1 and
     * arg2.
     */
    public final Object target;
    public final Object arg1;
    public final Object arg2;

    /**
     * Callers must pass objects whose classes match the case chosen by type, in the order target,
     * arg1, arg2.
     */
    public DispatchRunnable(Object target, Object arg1, Object arg2, int type) {
        this.type = type;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * The argument order differs from the generic constructor: the SDK core becomes target, the
     * device context arg1 and the builder arg2, which is what case 2 casts them to.
     */
    public DispatchRunnable(DeviceContext deviceContext, InitRequest.Builder initRequestBuilder, SdkCore sdkCore) {
        this.type = 2;
        this.arg1 = deviceContext;
        this.arg2 = initRequestBuilder;
        this.target = sdkCore;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AdRequest.fillMaskedSignals((SdkCore) this.target, (MaskedSignals.Builder) this.arg1, (SignalEncoder) this.arg2);
                return;
            case 1:
                BidMachine.obtainBidToken((BidTokenCallback) this.target, (Context) this.arg1, (AdPlacementConfig) this.arg2);
                return;
            case 2:
                DeviceContext deviceContext = (DeviceContext) this.arg1;
                InitRequest.Builder builder = (InitRequest.Builder) this.arg2;
                SdkCore sdkCore = (SdkCore) this.target;
                // Data is loaded before the id is read; otherwise getAdvertisingId sees only what
                // an earlier load stored and may fall back to the persisted UUID.
                AdvertisingIdManager.loadAdvertisingData(deviceContext.context);
                builder.setIfa(AdvertisingIdManager.getAdvertisingId(deviceContext.context));
                String ifv = sdkCore.sdkSettings.vendorId;
                // The vendor id is set only when it is non-empty, so otherwise the builder keeps
                // whatever ifv it already had.
                if (!TextUtils.isEmpty(ifv)) {
                    builder.setIfv(ifv);
                    return;
                }
                return;
            case 3:
                DeviceInfo deviceInfo = (DeviceInfo) this.target;
                MaskedSignals.Builder builder2 = (MaskedSignals.Builder) this.arg1;
                SignalEncoder base64Encoder = (SignalEncoder) this.arg2;
                String model = deviceInfo.getModel();
                int i = AppFlags.state;
                // Each value that is present is turned into bytes, encoded with the given encoder
                // and wrapped before it is set; a null model or hardware version leaves that
                // builder field unset.
                if (model != null) {
                    builder2.setModel(ByteEncoder.wrap(base64Encoder.encode(StringBytes.toByteArray(model))));
                }
                String hwv = deviceInfo.getHWV();
                if (hwv != null) {
                    builder2.setHwv(ByteEncoder.wrap(base64Encoder.encode(StringBytes.toByteArray(hwv))));
                }
                return;
            case 4:
                GamObjectCache objectCache = (GamObjectCache) this.target;
                CachedEntryTask entryTask = (CachedEntryTask) this.arg1;
                AdsFormat adsFormat = (AdsFormat) this.arg2;
                // getClass() serves as a null check: a null cache throws before the entry task
                // runs.
                objectCache.getClass();
                // The entry task runs first, and then its key is removed from this format's map
                // under the cache lock; a format with no map is left unchanged.
                entryTask.run();
                String key = entryTask.key;
                synchronized (objectCache.lock) {
                    Map map = (Map) objectCache.formatObjects.get(adsFormat);
                    if (map != null) {
                        map.remove(key);
                    }
                }
                return;
            case 5:
                InternalGamObject gamObject = (InternalGamObject) this.target;
                Context context = (Context) this.arg1;
                LoadListener loadListener = (LoadListener) this.arg2;
                try {
                    // State is set before load, so it is already changed if load throws; any
                    // Throwable is reported and passed to onLoadFailed, so an exception from load
                    // still reaches the listener as a failure.
                    gamObject.state = 2;
                    gamObject.load(context, loadListener);
                    return;
                } catch (Throwable loadError) {
                    ErrorReporter.report(loadError);
                    SdkError.fromThrowable("Exception loading InternalGAM object", loadError);
                    loadListener.onLoadFailed();
                    return;
                }
            case 6:
                InternalGamFullscreenObject gamFullscreenObject = (InternalGamFullscreenObject) this.target;
                Activity activity = (Activity) this.arg1;
                ShowListener showListener = (ShowListener) this.arg2;
                try {
                    // On a show failure the listener is unwrapped to reach the process callback,
                    // which receives the error through processShowFail; this requires a
                    // ShowListenerAdapter whose holder is a CallbackHolder wrapping an
                    // AdProcessCallback.
                    gamFullscreenObject.state = 4;
                    gamFullscreenObject.show(activity, showListener);
                    return;
                } catch (Throwable showError) {
                    ErrorReporter.report(showError);
                    SdkError showFailure = SdkError.fromThrowable("Exception showing InternalGAM object", showError);
                    ((AdProcessCallback) ((CallbackHolder) ((ShowListenerAdapter) showListener).callbackHolder).callback).processShowFail(showFailure);
                    return;
                }
            case 7:
                FontRequestLoader fontRequestLoader = (FontRequestLoader) this.target;
                LoaderCallback loaderCallback = (LoaderCallback) this.arg1;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.arg2;
                try {
                    // A null font config is turned into an exception, so one catch handles both
                    // cases: the callback gets onFailed and the executor is shut down.
                    FontConfig fontConfig = FontConfigFactory.create(fontRequestLoader.context);
                    if (fontConfig != null) {
                        FontMetadataLoader metadataLoader = (FontMetadataLoader) fontConfig.loader;
                        // The executor is handed to the loader under the loader's own lock before
                        // load() is called, and the same executor is given to the load callback;
                        // on success it is not shut down here.
                        synchronized (metadataLoader.lock) {
                            metadataLoader.executor = threadPoolExecutor;
                        }
                        fontConfig.loader.load(new MetadataLoadCallback(loaderCallback, threadPoolExecutor));
                        return;
                    }
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable fontError) {
                    loaderCallback.onFailed(fontError);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 8:
                EventSource eventSource = (EventSource) this.target;
                EventType eventType = (EventType) this.arg1;
                EventPayload eventPayload = (EventPayload) this.arg2;
                SourceListener sourceListener = eventSource.listener;
                // The listener is read once into a local, so the check and the call see the same
                // object; a null listener drops the event.
                if (sourceListener != null) {
                    sourceListener.onEvent(eventSource, eventType, eventPayload);
                    return;
                }
                return;
            case 9:
                TaskBuffer taskBuffer = (TaskBuffer) this.target;
                Handler handler = (Handler) this.arg1;
                Runnable runnable = (Runnable) this.arg2;
                // Buffered tasks are cleared before the runnable is posted, so the buffer is
                // already empty when it runs.
                taskBuffer.tasks.clear();
                handler.post(runnable);
                return;
            // Cases 10 to 13 only pass the stored objects on to a method of the target or to a
            // static method, with nothing handled here.
            case 10:
                ((com.adsurge.adn.j.x_2) this.target).a((ListBuilder) this.arg1, (com.adsurge.adn.p.u_2.b_2) this.arg2);
                return;
            case 11:
                ((com.adsurge.adn.j.z_2.a_2) this.target).a((Pair) this.arg1, (Exception) this.arg2);
                return;
            case 12:
                ((com.adsurge.adn.j.z_2.a_2) this.target).a((Pair) this.arg1, (com.adsurge.adn.p.s_2) this.arg2);
                return;
            case 13:
                com.mbridge.msdk.config.dynamic.binddata.wrapper.a_2.c((com.mbridge.msdk.config.dynamic.binddata.wrapper.d_2) this.target, (String) this.arg1, this.arg2);
                return;
            case 14:
                EventEmitter eventEmitter = (EventEmitter) this.target;
                EventType emittedType = (EventType) this.arg1;
                EventPayload emittedPayload = (EventPayload) this.arg2;
                EmitterListener emitterListener = eventEmitter.listener;
                // Same null-tolerant dispatch as case 8, for the emitter's listener.
                if (emitterListener != null) {
                    emitterListener.onEvent(eventEmitter, emittedType, emittedPayload);
                    return;
                }
                return;
            case 15:
                PlayerSession playerSession = (PlayerSession) this.target;
                ListBuilder listBuilder = (ListBuilder) this.arg1;
                PeriodKey periodKey = (PeriodKey) this.arg2;
                PlayerController playerController = playerSession.controller;
                // The builder is built once and the tracker keeps a copy of the result. With a
                // non-empty list, the first item and the given period key are stored on the
                // tracker; an empty list leaves the earlier values in place, and the key is then
                // not null-checked.
                FixedList items = listBuilder.build();
                com.moloco.sdk.acm.eventprocessing.g_2 queueTracker = playerController.queueTracker;
                PlayerInterface player = playerController.player;
                player.getClass();
                queueTracker.getClass();
                queueTracker.b = FixedSequence.copyOf(items);
                if (!items.isEmpty()) {
                    queueTracker.e = (PeriodKey) items.get(0);
                    periodKey.getClass();
                    queueTracker.f = periodKey;
                }
                // A value is computed from the player, sequence, first item and playback info only
                // when none is stored yet, so an earlier result is kept; the tracker is then
                // updated with the player's current timeline in every case.
                if (((PeriodKey) queueTracker.d) == null) {
                    FixedSequence sequence = (FixedSequence) queueTracker.b;
                    PeriodKey firstKey = (PeriodKey) queueTracker.e;
                    PlaybackInfo playbackInfo = (PlaybackInfo) queueTracker.a_5;
                    queueTracker.d = com.moloco.sdk.acm.eventprocessing.g_2.n(player, sequence, firstKey, playbackInfo);
                }
                queueTracker.C(((PlayerEngine) player).currentTimeline());
                return;
            case 16:
                EventHandler eventHandler = (EventHandler) this.target;
                Pair pair = (Pair) this.arg1;
                LoadEvent loadEvent = (LoadEvent) this.arg2;
                ((PlayerController) ((PlayerHost) eventHandler.owner).controller).notifyItemEvent((Integer) pair.first, (PeriodKey) pair.second, loadEvent);
                // Cases 17 and 20 to 23 only forward the stored objects to a method of the target
                // or to a static method.
                return;
            case 17:
                ((com.adsurge.adn.l.e_2.a_2) this.target).b((com.adsurge.adn.a.m_2) this.arg1, (com.adsurge.adn.j.f_2) this.arg2);
                return;
            case 18:
                InternalAdObject internalAd = (InternalAdObject) this.target;
                Context adContext = (Context) this.arg1;
                AdResultReporter resultReporter = (AdResultReporter) this.arg2;
                try {
                    // Same pattern as case 5, but the failure goes to resultReporter.onLoadFailed
                    // with the ad object and an SdkError built from the Throwable.
                    internalAd.state = 2;
                    internalAd.load(adContext, resultReporter);
                    return;
                } catch (Throwable adLoadError) {
                    ErrorReporter.report(adLoadError);
                    resultReporter.onLoadFailed(internalAd, SdkError.fromThrowable("Exception loading InternalAd object", adLoadError));
                    return;
                }
            case 19:
                InternalShowableAdObject showableAd = (InternalShowableAdObject) this.target;
                Activity adActivity = (Activity) this.arg1;
                RewardedCallback rewardedCallback = (RewardedCallback) this.arg2;
                // getClass() makes a null ad fail before its state is changed.
                showableAd.getClass();
                try {
                    // A show failure reaches processShowFail through the callback's holder, which
                    // requires rewardedCallback to be a ShowCallbackAdapter whose holder is a
                    // CallbackHolder around an AdProcessCallback.
                    showableAd.state = 4;
                    showableAd.show(adActivity, rewardedCallback);
                    return;
                } catch (Throwable adShowError) {
                    ErrorReporter.report(adShowError);
                    SdkError adShowFailure = SdkError.fromThrowable("Exception showing InternalAd object", adShowError);
                    ((AdProcessCallback) ((CallbackHolder) ((ShowCallbackAdapter) rewardedCallback).callbackHolder).callback).processShowFail(adShowFailure);
                    return;
                }
            case 20:
                com.adsurge.adn.l0.d_2.b((com.adsurge.adn.l0.d_2) this.target, (AdSurgeAd) this.arg1, (AdSurgeAdError) this.arg2);
                return;
            case 21:
                com.adsurge.adn.l0.d_2.c((com.adsurge.adn.l0.d_2) this.target, (AdSurgeAd) this.arg1, (RewardItem) this.arg2);
                return;
            case 22:
                ((com.adsurge.adn.m.f_2.a_2) this.target).a((com.adsurge.adn.m.f_2) this.arg1, (Exception) this.arg2);
                return;
            case 23:
                ((AdSurgeAdSdk) this.target).a((OnStartListener) this.arg1, (AdSurgeAdSdkInitConfig) this.arg2);
                return;
            case 24:
                Context context2 = (Context) this.target;
                String url = (String) this.arg1;
                DeepLinkCallback deepLinkCallback = (DeepLinkCallback) this.arg2;
                // A null context is rejected up front; the url is normalized, resolved against the
                // context and passed with the callback to the launcher.
                context2.getClass();
                String link = LoaderCallback.normalizeLink(url);
                StrategyFactory strategyFactory = DeepLinkLauncher.strategyFactory;
                DeepLinkLauncher.launch(UriUtils.resolveLink(context2, link), deepLinkCallback);
                return;
            // Any type not matched above, including negatives, lands here: the entry's window
            // index and period key go, with the load event, to the dispatcher held in arg1.
            default:
                ListenerEntry listenerEntry = (ListenerEntry) this.target;
                ((EventDispatcher) this.arg1).onLoadEvent(listenerEntry.windowIndex, listenerEntry.periodKey, (LoadEvent) this.arg2);
                return;
        }
    }

}
