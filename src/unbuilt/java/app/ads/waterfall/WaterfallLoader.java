/*
 * Runs one waterfall: ad units are taken from a queue one at a time and each load is handed to the
 * DelayScheduler after its configured sleep. AdResultReporter calls back into trackEvent,
 * addResult and loadNext as each load succeeds or fails, so the chain advances until the queue is
 * empty or scheduling fails. finish then clears the running flags and updates the session. It
 * posts the collected results, plus a snapshot of the controller's cache, to the refresh URL to
 * fetch the next waterfall, or reports failure if that URL is unusable.
 */
package app.ads.waterfall;

import android.content.Context;
import android.text.TextUtils;

import com.explorestack.protobuf.StringValue;
import com.explorestack.protobuf.Struct;
import com.explorestack.protobuf.UInt32Value;
import com.explorestack.protobuf.Value;

import io.bidmachine.AdsFormat;
import io.bidmachine.AdsType;
import io.bidmachine.ExtraParamsManager;
import io.bidmachine.TrackEventType;
import io.bidmachine.protobuf.AdExtension;
import io.bidmachine.protobuf.Waterfall;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import app.audio.ComponentAdapter;
import app.callback.DelayMessage;
import app.callback.DispatchTask;
import callbacks.LoadCallback;
import config.NetworkConfig;
import core.AdLoadError;
import core.Logger;
import structs.StructBuilders;
import support.LogUtils;
import support.NetworkRequest;
import support.UrlValidator;

public final class WaterfallLoader implements Runnable {

    public final Logger logger = new Logger("GAMDynamicWaterfallLoader");

    public final int cacheLimit;
    public final String waterfallId;

    public final AtomicBoolean running;
    public final EventTrackerContract eventReporter;
    public final LoadCallback callback;
    public final AdsFormat format;
    public final WaterfallSession state;
    public final DelayScheduler timer;
    public final Context context;
    public final AdManager cache;
    /**
     * Stored but not read by any method shown here.
     */
    public final FontInfo scheduler;

    public final NetworkConfig request;
    /**
     * Units not yet started; a copy of the constructor list, so draining it leaves the caller's
     * list intact.
     */
    public final ConcurrentLinkedQueue<Waterfall.Configuration.AdUnit> pendingUnits;
    /**
     * Per-unit outcomes appended by addResult and sent in full by finish.
     */
    public final ConcurrentLinkedQueue<Waterfall.Result.AdUnit> results;

    public WaterfallLoader(Context context,
                    NetworkConfig request,
                    AdsFormat adsFormat,
                    LoadCallback callback,
                    DefaultFontInfo scheduler,
                    AdManager cache,
                    AdEventTracker eventTracker,
                    DelayScheduler timer,
                    String waterfallId,
                    LinkedList<Waterfall.Configuration.AdUnit> adUnits,
                    int cacheLimit,
                    WaterfallSession state) {
        // Keeps the application context, so the loader does not hold a shorter-lived context such
        // as an Activity.
        this.context = context.getApplicationContext();
        this.request = request;
        this.format = adsFormat;
        this.callback = callback;
        this.scheduler = scheduler;
        this.cache = cache;
        this.eventReporter = eventTracker;
        this.timer = timer;
        this.waterfallId = waterfallId;
        this.pendingUnits = new ConcurrentLinkedQueue<>(adUnits);
        this.results = new ConcurrentLinkedQueue<>();
        this.cacheLimit = cacheLimit;
        this.state = state;
        this.running = new AtomicBoolean(false);
    }

    public final void addResult(Waterfall.Configuration.AdUnit adUnit,
                           Waterfall.Result.AdUnit.Status status,
                           AdResponseInfo adResponseInfo,
                           AdLoadError error) {
        Waterfall.Result.AdUnit.Builder builder = Waterfall.Result.AdUnit
                .newBuilder()
                .setStatus(status)
                .setPrice(adUnit.getPrice());
        if (adUnit.getAdUnitId() != null) {
            builder.setAdUnitId(adUnit.getAdUnitId());
        }
        StringValue serverParams = adUnit.getServerParams();
        if (serverParams != null) {
            builder.setServerParams(serverParams);
        }
        if (adResponseInfo != null) {
            Waterfall.Result.EstimatedPrice estimatedPrice = adResponseInfo.estimatedPrice;
            if (estimatedPrice != null) {
                builder.setEstimatedPrice(estimatedPrice);
            }
            String adResponse = adResponseInfo.adResponse;
            // A null or empty response string is left out rather than sent as an empty value.
            if (!TextUtils.isEmpty(adResponse)) {
                builder.setAdResponse(StringValue.newBuilder().setValue(adResponse).build());
            }
        }
        if (error != null) {
            Waterfall.Result.AdUnit.Error.Builder errorBuilder = Waterfall.Result.AdUnit.Error
                    .newBuilder()
                    .setCode(error.code)
                    .setDescription(error.description);
            builder.setError(errorBuilder);
        }

        Waterfall.Result.AdUnit result = builder.build();
        results.add(result);
    }

    public final void loadNext(Long startTime) {
        // An empty queue ends the waterfall here, which is how the success and failure paths stop
        // after the last unit.
        if (pendingUnits.isEmpty()) {
            finish();
            return;
        }

        Waterfall.Configuration.AdUnit adUnitToLoad = pendingUnits.poll();
        // poll can still return null if another thread drained the queue after the emptiness
        // check; recursing re-checks and then finishes.
        if (adUnitToLoad == null) {
            loadNext(startTime);
            return;
        }

        UInt32Value sleepTimeBefore = adUnitToLoad.hasSleepTimeBefore()
                ? adUnitToLoad.getSleepTimeBefore() : null;
        // Delay is the unit's own sleepTimeBefore plus any startTime from the previous unit, e.g.
        // 200 + 500 = 700; with neither set it is 0.
        long delayTime = sleepTimeBefore != null ? sleepTimeBefore.getValue() : 0;
        if (startTime != null) {
            delayTime += startTime;
        }

        DispatchTask loadTask = new DispatchTask(14, this, adUnitToLoad);
        LogUtils.debug(logger, new DelayMessage(this, delayTime, 2));
        boolean isTimerScheduled = timer.schedule(loadTask, delayTime);
        // If the timer refuses the task no load will call back, so the waterfall is finished now
        // instead of stalling.
        if (!isTimerScheduled) {
            finish();
        }
    }

    public final void finish() {
        LogUtils.debug(logger, new LoaderMessage(this, 1));
        trackEvent(TrackEventType.WaterfallLoadFinish, null, null, null);
        // Clearing running lets run start a new pass; isLoading tells the controller this load is
        // over.
        running.set(false);
        state.controller.isLoading.set(false);
        // failedLoadCount rises only for a pass that cached nothing; onLoadSucceeded has already
        // reset it to 0 otherwise.
        if (!state.hasLoadedAd.get()) {
            state.controller.failedLoadCount.incrementAndGet();
        }

        WaterfallController controller = state.controller;
        LogUtils.debug(controller.logger, new ControllerMessage(controller, 2));
        if (!TextUtils.isEmpty(controller.refreshUrl) && UrlValidator.isValidUrl(controller.refreshUrl)) {
            // Send the collected results to the refresh URL to get the next waterfall
            Waterfall.Result.Builder builder = Waterfall.Result.newBuilder()
                    .setFormat(StringValue.newBuilder().setValue(controller.adsFormat.getRemoteName()).build())
                    .addAllAdUnitResults(results);
            // Absent waterfall id is simply omitted from the request.
            if (controller.waterfallId != null) {
                builder.setWaterfallId(controller.waterfallId);
            }

            ArrayList<Waterfall.Result.CachedAdUnit> cachedAdUnits = null;
            AdManager manager = controller.adManager;
            AdsFormat controllerFormat = controller.adsFormat;
            // The cache list is read under adsLock so AdManager cannot modify it while the
            // snapshot is built.
            synchronized (manager.adsLock) {
                if (!manager.ads.isEmpty()) {
                    cachedAdUnits = new ArrayList<>();
                    for (CachedAd cachedAd : manager.ads) {
                        // Only ads of the controller's format are reported, so the list can end up
                        // empty even when the cache is not.
                        if (cachedAd.format != controllerFormat) {
                            continue;
                        }
                        Waterfall.Configuration.AdUnit adUnit = cachedAd.adUnit;
                        // A cached ad is frozen while it is reserved by a network ad unit
                        Waterfall.Result.CachedAdUnit.Builder cachedBuilder = Waterfall.Result.CachedAdUnit
                                .newBuilder()
                                .setPrice(adUnit.getPrice())
                                .setFrozen(manager.isMapped(cachedAd));
                        if (adUnit.getAdUnitId() != null) {
                            cachedBuilder.setAdUnitId(adUnit.getAdUnitId());
                        }
                        StringValue serverParams = adUnit.getServerParams();
                        if (serverParams != null) {
                            cachedBuilder.setServerParams(serverParams);
                        }
                        AdResponseInfo responseInfo = cachedAd.responseInfo;
                        if (responseInfo != null) {
                            Waterfall.Result.EstimatedPrice estimatedPrice = responseInfo.estimatedPrice;
                            if (estimatedPrice != null) {
                                cachedBuilder.setEstimatedPrice(estimatedPrice);
                            }
                            String adResponse = responseInfo.adResponse;
                            if (!TextUtils.isEmpty(adResponse)) {
                                cachedBuilder.setAdResponse(StringValue.newBuilder().setValue(adResponse).build());
                            }
                        }
                        cachedAdUnits.add(cachedBuilder.build());
                    }
                }
            }
            // cachedAdUnits is null when the cache was empty and may be empty after filtering;
            // both cases add nothing.
            if (cachedAdUnits != null && !cachedAdUnits.isEmpty()) {
                builder.addAllCachedAdUnits(cachedAdUnits);
            }

            Struct privateStruct = ExtraParamsManager.get().getPrivateStruct(controller.context);
            if (privateStruct != null) {
                builder.setExt(privateStruct);
            }
            StringValue controllerServerParams = controller.serverParams;
            if (controllerServerParams != null) {
                builder.setServerParams(controllerServerParams);
            }

            NextWaterfallCallback requestCallback = new NextWaterfallCallback(controller);
            // The controller's timeout is narrowed to int for the request.
            NetworkRequest nextRequest = new WaterfallRequest(controller.refreshUrl, builder.build(),
                    (int) controller.requestTimeout);
            nextRequest.setCallback(requestCallback);
            // The same callback object handles both a completed and a cancelled request.
            nextRequest.setCancelCallback(requestCallback);
            nextRequest.request(WaterfallController.REQUEST_EXECUTOR);
            return;
        }
        // Reached only when the refresh URL is empty or fails validation.
        controller.onNextWaterfallFailed("Request next waterfall failed (refreshUrl is null or empty or incorrect)");
    }

    public final void trackEvent(TrackEventType eventType,
                    Waterfall.Configuration.AdUnit adUnitData,
                    CachedAd cachedAd,
                    AdLoadError error) {
        String auctionName = request.networkName;
        // Price is null for waterfall-level events that carry no ad unit.
        Double price = adUnitData != null
                ? adUnitData.getPrice()
                : null;
        Struct.Builder ext = cachedAd != null
                ? StructBuilders.from(cachedAd.extras)
                : null;
        // The waterfall id is added under gam_waterfall_id, creating an empty struct if the ad had
        // no extras.
        if (!TextUtils.isEmpty(waterfallId)) {
            if (ext == null) {
                ext = Struct.newBuilder();
            }
            Value.Builder waterfallValue = Value.newBuilder().setStringValue(waterfallId);
            Value waterfallIdValue = waterfallValue.build();
            ext.putFields("gam_waterfall_id", waterfallIdValue);
        }

        // eventReporter is set from an AdEventTracker in the constructor, so this cast holds for
        // loaders built that way.
        ComponentAdapter tracker = (AdEventTracker) eventReporter;
        UUID.randomUUID();
        AdsType adsType = format.getAdsType();
        // Errors that are not marked as trackable produce no event
        if (error != null && !error.trackable) {
            return;
        }
        // The same timestamp is sent as both start and finish time of the event.
        long currentTimeMillis = System.currentTimeMillis();
        Struct extStruct = ext != null ? ext.build() : null;
        int actionValue = eventType.getActionValue();
        ComponentAdapter.sendEvent((AdExtension.EventConfiguration) tracker.config, actionValue, false,
                currentTimeMillis, currentTimeMillis, adsType, auctionName, price, extStruct, error);
    }

    @Override
    public final void run() {
        // compareAndSet makes a second call while a pass is running return without doing anything.
        if (!running.compareAndSet(false, true)) return;

        LogUtils.debug(logger, new LoaderMessage(this, 0));
        trackEvent(TrackEventType.WaterfallLoadStart, null, null, null);
        loadNext(null);
    }
}
