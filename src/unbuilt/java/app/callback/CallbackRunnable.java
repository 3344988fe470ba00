/*
 * Defers one of many unrelated callbacks as a Runnable. The int type chosen at construction picks
 * a branch in run. That branch casts target and payload to the classes it expects and makes one
 * call or a short sequence of calls. Branches cover media metrics reporting, decoder-counter and
 * video-size notices for three player stacks, lazy provider wiring, one step of an ad waterfall,
 * GAM load and revenue callbacks, surface swapping, thread setup and task completion. No state is
 * kept beyond the three final fields. A mismatch between type and the runtime classes of target or
 * payload shows up as a ClassCastException only when run executes.
 */
package app.callback;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Surface;

import com.adsurge.adn.ad.LoadedAd;
import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.core.EventQueue;
import com.adsurge.adn.core.QueuedEvent;
import com.adsurge.adn.display.AdPresenter;
import com.adsurge.adn.mediation.Mediator;
import com.adsurge.adn.metrics.MetricsReporter;
import com.adsurge.adn.request.AdRequest;
import com.adsurge.adn.request.MessageRouter;
import com.adsurge.adn.request.RequestDelivery;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.firebase.inject.Provider;

import app.media.VideoSession;
import app.media.DispatchingCallback;
import app.media.ResultHandler;
import app.media.MediaComponentListener;
import app.media.analytics.MediaAnalytics;
import app.media.analytics.MediaEventTime;
import app.media.format.MediaVideoSize;
import app.media.source.MediaPeriodId;
import app.media.surface.SurfaceTextureSource;
import app.media.util.MediaUtil;
import app.media.util.ValueSupplier;
import app.media.video.VideoEventDispatcher;

import app.consumer.ValueReceiver;

import app.player.DecoderStats;
import app.player.PlayerComponentCallbacks;
import app.player.PlayerCore;
import app.player.VideoSizeEvent;
import app.player.analytics.PlayerAnalytics;
import app.player.analytics.PlayerEventTime;
import app.player.events.PlayerEventDispatcher;
import app.player.source.PlayerMediaPeriodId;
import app.player.util.PlayerUtil;
import app.player.video.PlayerVideoSize;

import io.bidmachine.AdsFormat;
import io.bidmachine.TrackEventType;
import io.bidmachine.protobuf.Waterfall;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.ExoUtil;

import app.exo.ExoComponentListener;
import app.exo.analytics.ExoAnalytics;
import app.exo.analytics.ExoAnalyticsEvent;
import app.exo.analytics.ExoEventTime;
import app.exo.source.ExoPeriodId;

import app.dispatch.ListenerDispatcher;
import app.sink.SinkListener;

import app.audio.AudioEventTask;
import app.audio.AudioRenderer;
import app.audio.AudioTrackInfo;
import app.audio.TaggedCallback;

import app.provider.DeferredProvider;
import app.provider.LazySet;
import app.provider.handler.ProviderHandler;
import app.check.StateChecks;
import event.Event;
import app.events.EventHandler;

import app.ads.waterfall.AdCache;
import app.ads.waterfall.AdLogMessage;
import app.ads.waterfall.AdResponseDetails;
import app.ads.waterfall.AdResultReporter;
import app.ads.waterfall.InternalAd;
import app.ads.waterfall.WaterfallLoader;
import app.ads.waterfall.WaterfallLogMessage;
import app.ads.core.AdLoadError;
import app.ads.core.Logger2;
import app.ads.util.Logs;
import app.ads.util.Threads;
import app.ads.gam.GamInterstitialAd;
import app.ads.gam.GamLoadRequest;
import app.ads.gam.GamRevenueListener;
import app.ads.gam.GamUtils;
import app.ads.load.GamInterstitialLoadCallback;

import app.font.FontCallback;
import app.work.ForegroundUpdater;
import app.work.future.CancellationMarker;
import app.work.future.SettableResult;
import app.threads.ThreadConfig;
import app.threads.ThreadTask;
import app.tasks.TaskResult;
import app.holder.Holder;
import app.state.StateContainer;

/**
 * Types 0 through 28 have explicit cases; any other value falls to the default branch, which
 * treats target as a GamInterstitialLoadCallback.
 */
public final class CallbackRunnable implements Runnable {

    /**
     * Branch selector for run, fixed for the life of the instance.
     */
    public final int type;
    /**
     * Receiver of the deferred call; its runtime class must match the branch chosen by type.
     */
    public final Object target;
    /**
     * Argument handed to the receiver; in the decoder-counter branches it is used as a monitor, so
     * a null payload throws NullPointerException there.
     */
    public final Object payload;

    /**
     * Type is not checked against target or payload here, so a bad combination only fails when run
     * executes.
     */
    public CallbackRunnable(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Shortcut for the track-change metrics branch, the same as passing type 1 to the general
     * constructor.
     */
    public CallbackRunnable(MetricsReporter reporter, TrackChangeEvent trackChangeEvent) {
        this.type = 1;
        this.target = reporter;
        this.payload = trackChangeEvent;
    }

    /**
     * Handles type 24: forwards decoder counters to the player analytics as event 1020, stamped
     * with the time for the period the tracker currently holds.
     */
    private final void notifyListeners() {
        PlayerEventDispatcher dispatcher = (PlayerEventDispatcher) this.target;
        DecoderStats stats = (DecoderStats) this.payload;
        // Entering the monitor makes the latest counter values visible.
        synchronized (stats) {
        }
        PlayerComponentCallbacks callbacks = (PlayerComponentCallbacks) dispatcher.listener;
        int sdkVersion = PlayerUtil.sdkVersion;
        PlayerAnalytics analytics = callbacks.player.analytics;
        // currentPeriod is read when the task runs, not when it was built, so the time reflects
        // the period active at execution.
        PlayerEventTime eventTime = analytics.eventTimeFor((PlayerMediaPeriodId) analytics.periodTracker.currentPeriod);
        // Tag 15 selects the player variant of DispatchingCallback; the media branch, type 19,
        // uses the same class with tag 11.
        analytics.sendEvent(eventTime, 1020, new DispatchingCallback(15, eventTime, stats));
    }

    @Override
    public void run() {
        // Every case returns, so there is no fall-through between branches.
        switch (this.type) {
            // Types 0 to 4 each pass one android.media.metrics object to the reporter; the
            // overload called follows the payload cast, so payload must match its type number
            // exactly.
            case 0:
                ((MetricsReporter) this.target).report((NetworkEvent) this.payload);
                return;
            case 1:
                ((MetricsReporter) this.target).report((TrackChangeEvent) this.payload);
                return;
            case 2:
                ((MetricsReporter) this.target).report((PlaybackMetrics) this.payload);
                return;
            case 3:
                ((MetricsReporter) this.target).report((PlaybackErrorEvent) this.payload);
                return;
            case 4:
                ((MetricsReporter) this.target).report((PlaybackStateEvent) this.payload);
                return;
            // Type 5 hands the queued event back to its queue for processing.
            case 5:
                ((EventQueue) this.target).process((QueuedEvent) this.payload);
                return;
            // Type 6 mirrors notifyListeners for the Exo stack, with event id 1013 and
            // ExoAnalyticsEvent tag 5 instead of 1020 and 15.
            case 6: {
                ListenerDispatcher dispatcher = (ListenerDispatcher) this.target;
                synchronized ((DecoderStats) this.payload) {
                }
                ExoComponentListener listener = (ExoComponentListener) dispatcher.listener;
                int sdkVersion = ExoUtil.sdkVersion;
                ExoAnalytics analytics = listener.player.analytics;
                ExoEventTime eventTime = analytics.eventTimeFor((ExoPeriodId) analytics.periodTracker.currentPeriod);
                analytics.sendEvent(eventTime, 1013, new ExoAnalyticsEvent(5, eventTime, (DecoderStats) this.payload));
                return;
            }
            // Type 7 re-posts the audio track info to the renderer's dispatcher handler as an
            // AudioEventTask with tag 2; when that handler is null the event is dropped without
            // error.
            case 7: {
                SinkListener sinkListener = (SinkListener) this.target;
                AudioTrackInfo trackInfo = (AudioTrackInfo) this.payload;
                ListenerDispatcher dispatcher = ((AudioRenderer) sinkListener.renderer).eventDispatcher;
                Handler handler = (Handler) dispatcher.handler;
                if (handler != null) {
                    handler.post(new AudioEventTask(dispatcher, trackInfo, 2));
                }
                return;
            }
            // Type 8 delivers a string message; type 9 leaves response delivery to the static
            // RequestDelivery helper.
            case 8:
                ((MessageRouter.Callback) this.target).onMessage((String) this.payload);
                return;
            case 9:
                RequestDelivery.deliver((AdRequest.Listener) this.target, (AdRequest.Response) this.payload);
                return;
            // Type 10 pulls a value from the supplier and pushes it into the receiver, so obtain
            // runs on whatever thread runs this task.
            case 10: {
                ValueSupplier supplier = (ValueSupplier) this.target;
                ((ValueReceiver) this.payload).accept(supplier.obtain());
                return;
            }
            // Type 11 installs the real provider into a deferred provider, once only.
            case 11: {
                DeferredProvider deferredProvider = (DeferredProvider) this.target;
                Provider provider = (Provider) this.payload;
                // While the delegate is still EMPTY_PROVIDER the swap goes ahead; any later call
                // finds a real delegate and reaches StateChecks.fail.
                if (deferredProvider.delegate == DeferredProvider.EMPTY_PROVIDER) {
                    ProviderHandler handler;
                    // Clearing pendingHandler and setting the delegate together under the lock
                    // keeps other threads from seeing one change without the other; the handler is
                    // then called after the lock is released.
                    synchronized (deferredProvider) {
                        handler = deferredProvider.pendingHandler;
                        deferredProvider.pendingHandler = null;
                        deferredProvider.delegate = provider;
                    }
                    handler.handle(provider);
                } else {
                    StateChecks.fail("provide() can be called only once.");
                }
                return;
            }
            // Type 12 adds a provider to a lazy set: before actualSet exists the provider itself
            // is queued, afterwards get is called at once and its value is added.
            case 12: {
                LazySet lazySet = (LazySet) this.target;
                Provider provider = (Provider) this.payload;
                // Holding the set's lock makes the null check and the add one step, so a provider
                // cannot slip in between queuing and creation of the set.
                synchronized (lazySet) {
                    if (lazySet.actualSet == null) {
                        lazySet.pendingProviders.add(provider);
                    } else {
                        lazySet.actualSet.add(provider.get());
                    }
                }
                return;
            }
            // Type 13: target is a map entry whose key is the event handler; the entry's value is
            // not read.
            case 13:
                ((EventHandler) ((Map.Entry) this.target).getKey()).handle((Event) this.payload);
                return;
            // Type 14 handles one ad unit of a waterfall: it either starts loading that unit or,
            // when the cache already covers the format, skips it and every pending unit and ends
            // the waterfall.
            case 14: {
                WaterfallLoader loader = (WaterfallLoader) this.target;
                Waterfall.Configuration.AdUnit adUnit = (Waterfall.Configuration.AdUnit) this.payload;
                String waterfallId = loader.waterfallId;
                Logger2 logger = loader.logger;
                AdCache cache = loader.cache;
                AdsFormat adsFormat = loader.format;

                InternalAd cachedAd = cache.peek(adsFormat);
                // Skip the rest of the waterfall when a cached ad pays at least as much and the cache is full enough.
                if (cachedAd == null || adUnit.getPrice() > cachedAd.adUnit.getPrice() || cache.count(adsFormat) < loader.cacheLimit) {
                    try {
                        // createAd may return null or throw; both paths mark the unit
                        // STATUS_SKIPPED with an error and call loadNext(null), so the waterfall
                        // moves on to the next unit.
                        InternalAd internalAd = loader.callback.createAd(loader.request, loader.timer, loader.format, adUnit,
                                new TaggedCallback(loader, 1));
                        if (internalAd == null) {
                            Logs.debug(logger, new WaterfallLogMessage(loader, 3));
                            loader.reportResult(adUnit, Waterfall.Result.AdUnit.Status.STATUS_SKIPPED, null,
                                    AdLoadError.of("Can't create InternalAd"));
                            loader.loadNext(null);
                            return;
                        }
                        ConcurrentHashMap extras = internalAd.extras;
                        // The waterfall and ad unit ids go into the ad's extras only when a
                        // waterfall id is set; TextUtils.isEmpty treats null and empty alike.
                        if (!TextUtils.isEmpty(waterfallId)) {
                            extras.put("gam_waterfall_id", waterfallId);
                            extras.put("gam_ad_unit_id", adUnit.getAdUnitId());
                        }
                        Context context = loader.context;
                        AdResultReporter adResultReporter = new AdResultReporter(loader);
                        Logs.debug(internalAd.logger, new AdLogMessage(internalAd, 1));
                        // The load is posted to the main thread with the application context, and
                        // this branch returns right after posting; the outcome comes back through
                        // the AdResultReporter.
                        Context applicationContext = context.getApplicationContext();
                        Threads.runOnMain(new io.bidmachine.e_2(internalAd, applicationContext, adResultReporter, 18));
                        // Load start is tracked just after posting, so it may be recorded before
                        // the posted load has run.
                        loader.trackEvent(TrackEventType.AdUnitLoadStart, internalAd.adUnit, internalAd, null);
                        return;
                    } catch (Throwable th) {
                        Logs.error(th);
                        loader.reportResult(adUnit, Waterfall.Result.AdUnit.Status.STATUS_SKIPPED, null,
                                AdLoadError.from("Exception loading InternalAd object", th));
                        loader.loadNext(null);
                        return;
                    }
                }
                // Skip path: the current unit and then each unit in pendingUnits are reported
                // STATUS_SKIPPED with no error, and finish ends the waterfall instead of loadNext.
                Logs.debug(logger, new WaterfallLogMessage(loader, 2));
                loader.reportResult(adUnit, Waterfall.Result.AdUnit.Status.STATUS_SKIPPED, null, null);
                // Iterating the ConcurrentLinkedQueue does not remove units from it.
                for (Waterfall.Configuration.AdUnit unit : (ConcurrentLinkedQueue<Waterfall.Configuration.AdUnit>) loader.pendingUnits) {
                    loader.reportResult(unit, Waterfall.Result.AdUnit.Status.STATUS_SKIPPED, null, null);
                }
                loader.finish();
                return;
            }
            // Type 15 delivers a loaded Typeface to the font callback.
            case 15:
                ((FontCallback) this.target).onFontLoaded((Typeface) this.payload);
                return;
            // Type 16 chains the worker's foreground info into the result, unless the updater's
            // future already holds a CancellationMarker, in which case the result is cancelled
            // with interruption allowed.
            case 16: {
                ForegroundUpdater updater = (ForegroundUpdater) this.target;
                SettableResult result = (SettableResult) this.payload;
                if (updater.future.value instanceof CancellationMarker) {
                    result.cancel(true);
                    return;
                } else {
                    result.setFuture(updater.worker.getForegroundInfoAsync());
                    return;
                }
            }
            // Type 17 routes an ad error to the presenter's static handler.
            case 17:
                AdPresenter.handleError((AdPresenter) this.target, (AdSurgeAdError) this.payload);
                return;
            // Type 18 stores the new size on the session before broadcasting event 25, so
            // listeners that read session.videoSize during the broadcast see the new value.
            case 18: {
                VideoEventDispatcher dispatcher = (VideoEventDispatcher) this.target;
                MediaVideoSize videoSize = (MediaVideoSize) this.payload;
                MediaComponentListener listener = dispatcher.listener;
                int sdkVersion = MediaUtil.sdkVersion;
                VideoSession session = listener.session;
                session.videoSize = videoSize;
                session.listeners.send(25, new ResultHandler(videoSize));
                return;
            }
            // Type 19 follows the same flow as notifyListeners, but on the media session's
            // analytics and with DispatchingCallback tag 11.
            case 19: {
                VideoEventDispatcher dispatcher = (VideoEventDispatcher) this.target;
                DecoderStats stats = (DecoderStats) this.payload;
                synchronized (stats) {
                }
                MediaComponentListener listener = dispatcher.listener;
                int sdkVersion = MediaUtil.sdkVersion;
                MediaAnalytics analytics = listener.session.analytics;
                MediaEventTime eventTime = analytics.eventTimeFor((MediaPeriodId) analytics.periodTracker.currentPeriod);
                analytics.sendEvent(eventTime, 1020, new DispatchingCallback(11, eventTime, stats));
                return;
            }
            // Type 20 sets up the current thread and then runs the wrapped runnable on it:
            // priority first, then the StrictMode policy if the config has one.
            case 20: {
                ThreadConfig config = (ThreadConfig) this.target;
                Runnable runnable = (Runnable) this.payload;
                // setThreadPriority acts on the calling thread, and neither setting is restored
                // after runnable returns, so both stay on whatever thread ran this task.
                android.os.Process.setThreadPriority(config.priority);
                StrictMode.ThreadPolicy threadPolicy = config.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                return;
            }
            // Type 21 completes a task with the callable's outcome: a returned value becomes the
            // result, and any Exception becomes the task's exception; an Error is not caught and
            // leaves run.
            case 21: {
                Callable callable = (Callable) this.target;
                // payload is a TaggedCallback whose owner must be a ThreadTask.
                TaskResult task = (ThreadTask) ((TaggedCallback) this.payload).owner;
                try {
                    task.setResult(callable.call());
                    return;
                } catch (Exception e) {
                    task.setException(e);
                    return;
                }
            }
            // Type 22 only dereferences the held state; getClass throws NullPointerException when
            // state is null.
            case 22:
                // Null check on the held state.
                ((StateContainer) ((Holder) this.target).value).state.getClass();
                return;
            // Type 23 is the player counterpart of type 18: it stores the size on the player
            // before broadcasting event 25.
            case 23: {
                PlayerEventDispatcher dispatcher = (PlayerEventDispatcher) this.target;
                PlayerVideoSize videoSize = (PlayerVideoSize) this.payload;
                PlayerComponentCallbacks callbacks = (PlayerComponentCallbacks) dispatcher.listener;
                int sdkVersion = PlayerUtil.sdkVersion;
                PlayerCore player = callbacks.player;
                player.videoSize = videoSize;
                player.listeners.send(25, new VideoSizeEvent(videoSize));
                return;
            }
            case 24:
                notifyListeners();
                return;
            // Type 25 passes a loaded ad to the mediator listener.
            case 25:
                ((Mediator.Listener) this.target).onLoaded((LoadedAd) this.payload);
                return;
            // Type 26 replaces the source's texture and surface: the new Surface is built and
            // stored, and each listener is switched to it, before the old texture and surface are
            // released.
            case 26: {
                SurfaceTextureSource source = (SurfaceTextureSource) this.target;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.payload;
                // The old values are captured first because the fields are overwritten before
                // release; either may be null, and the checks below skip release then.
                SurfaceTexture surfaceTexture2 = source.surfaceTexture;
                Surface surface = source.surface;
                Surface surface2 = new Surface(surfaceTexture);
                source.surfaceTexture = surfaceTexture;
                source.surface = surface2;
                // CopyOnWriteArrayList iteration works on a snapshot, so listeners added or
                // removed during the loop do not affect it.
                for (MediaComponentListener listener : (CopyOnWriteArrayList<MediaComponentListener>) source.listeners) {
                    listener.session.setVideoSurface(surface2);
                }
                if (surfaceTexture2 != null) {
                    surfaceTexture2.release();
                }
                if (surface != null) {
                    surface.release();
                }
                return;
            }
            // Type 27 turns a GAM LoadAdError into an AdLoadError built on BASE, keeping its code
            // and message, and reports it as a failure.
            case 27: {
                com.google.ads.mediation.e_2 mediationCallback = (com.google.ads.mediation.e_2) this.target;
                LoadAdError loadAdError = (LoadAdError) this.payload;
                AdResultReporter reporter = (AdResultReporter) mediationCallback.d;
                GamLoadRequest request = (GamLoadRequest) mediationCallback.c;
                AdLoadError base = AdLoadError.BASE;
                reporter.onFailed(request, new AdLoadError(base, loadAdError.getCode(), loadAdError.getMessage()));
                return;
            }
            // Type 28 converts a GAM AdValue into the SDK's revenue form and passes it on as a
            // paid event.
            case 28:
                ((GamRevenueListener) this.target).listener.onPaidEvent(GamUtils.toRevenue((AdValue) this.payload));
                return;
            // Any type without a case, 29 for example, lands here and handles a GAM interstitial
            // load result.
            default: {
                GamInterstitialLoadCallback loadCallback = (GamInterstitialLoadCallback) this.target;
                AdManagerInterstitialAd adManagerInterstitialAd = (AdManagerInterstitialAd) this.payload;
                InternalAd internalAd = (GamInterstitialAd) loadCallback.ad;
                AdResponseDetails responseDetails = null;
                // With a null interstitial, responseDetails stays null, and the ad is still given
                // those details and reported as loaded.
                if (adManagerInterstitialAd != null) {
                    // Field path used to read the price from the loaded ad by reflection.
                    Waterfall.Result.EstimatedPrice estimatedPrice = GamUtils.estimatePrice(new String[]{"zzc", "zza", "a", "a", "k", "ae"},
                            adManagerInterstitialAd);
                    ResponseInfo responseInfo = adManagerInterstitialAd.getResponseInfo();
                    // The details pair the estimated price with the string form of the response
                    // info.
                    responseDetails = new AdResponseDetails(estimatedPrice, responseInfo.toString());
                }
                internalAd.setResponseDetails(responseDetails);
                ((AdResultReporter) loadCallback.reporter).onLoaded(internalAd, responseDetails);
                return;
            }
        }
    }
}
