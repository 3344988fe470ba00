/*
 * Reacts to the outcome of one waterfall ad unit load. It sends load-finish and win or loss
 * events, records a result, then either caches or destroys the ad and asks the loader for the next
 * unit. A success also marks the session as having loaded an ad and resets the controller's
 * failure count.
 */
package app.ads.waterfall;

import io.bidmachine.TrackEventType;
import io.bidmachine.protobuf.Waterfall;

import core.AdLoadError;
import helpers.RestrictionModeHelper;
import support.LogUtils;

public final class AdResultReporter {

    public final WaterfallLoader loader;

    public AdResultReporter(WaterfallLoader waterfallLoader) {
        loader = waterfallLoader;
    }

    public final void onLoadSucceeded(CachedAd ad, AdResponseInfo info) {
        loader.trackEvent(TrackEventType.AdUnitLoadFinish, ad.adUnit, ad, null);
        loader.trackEvent(TrackEventType.AdUnitWin, ad.adUnit, ad, null);
        loader.addResult(ad.adUnit, Waterfall.Result.AdUnit.Status.STATUS_SUCCESS, info, null);

        CachedAd manuallyRemovedAd = null;
        CachedAd rejectedAd = null;
        AdManager manager = loader.cache;
        int limit = loader.cacheLimit;
        // Holding adsLock across count, lookup, remove and add keeps the cache from changing
        // between the capacity check and the swap; the nested AdManager calls re-enter the same
        // lock.
        synchronized (manager.adsLock) {
            if (manager.countAds(ad.format) >= limit) {
                // Cache is full: the new ad only replaces a free cached ad that pays no more than it does
                CachedAd cheapestAd = manager.findAvailable(ad.format);
                // With limit 2 and the found free ad paying 1.0, a new ad at 1.5 or 1.0 takes its
                // place; against 2.0 the new ad is rejected, and with every cached ad reserved
                // nothing is displaced.
                if (cheapestAd != null && cheapestAd.adUnit.getPrice() <= ad.adUnit.getPrice()) {
                    manuallyRemovedAd = cheapestAd;
                    LogUtils.debug(manager.logger, new AdMessage(cheapestAd, 0));
                    manager.remove(cheapestAd);
                    manager.add(ad);
                } else {
                    rejectedAd = ad;
                }
            } else {
                manager.add(ad);
            }
        }

        if (manuallyRemovedAd != null) {
            loader.trackEvent(TrackEventType.AdUnitCheapestDequeued, manuallyRemovedAd.adUnit, manuallyRemovedAd, null);
            // Destroying happens outside adsLock, after the cache already reflects the swap.
            manuallyRemovedAd.destroy(manuallyRemovedAd.status != 0
                    && RestrictionModeHelper.ordinal(manuallyRemovedAd.status) >= 4);
        }
        if (rejectedAd != null) {
            rejectedAd.destroy(rejectedAd.status != 0
                    && RestrictionModeHelper.ordinal(rejectedAd.status) >= 4);
        }

        WaterfallSession state = loader.state;
        state.hasLoadedAd.set(true);
        state.controller.failedLoadCount.set(0);
        loader.loadNext(null);
    }

    public final void onLoadFailed(CachedAd ad, AdLoadError error) {
        loader.trackEvent(TrackEventType.AdUnitLoadFinish, ad.adUnit, ad, error);
        loader.trackEvent(TrackEventType.AdUnitLoss, ad.adUnit, ad, null);
        loader.addResult(ad.adUnit, Waterfall.Result.AdUnit.Status.STATUS_ERROR, null, error);
        ad.destroy(ad.status != 0 && RestrictionModeHelper.ordinal(ad.status) >= 4);
        // The failed unit's sleepTimeAfter is passed as startTime and added to the next unit's
        // sleepTimeBefore, e.g. 500 plus 200 gives 700; a success passes null, so only
        // sleepTimeBefore applies.
        loader.loadNext(ad.adUnit.hasSleepTimeAfter() ? (long) ad.adUnit.getSleepTimeAfter().getValue() : 0L);
    }
}
