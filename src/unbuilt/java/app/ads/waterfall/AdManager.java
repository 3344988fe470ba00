/*
 * Keeps a per-network cache of loaded ads and tracks which of them are reserved by a network ad
 * unit. The ads list, guarded by adsLock, holds each ad once and is re-sorted after each insert.
 * adUnitMap, guarded by mapLock, links a NetworkAdUnit to the ad it reserved, and an ad counts as
 * reserved while any entry maps to it. Removing an ad also drops its reservations, and each change
 * that takes effect is logged through lazy messages.
 */
package app.ads.waterfall;

import io.bidmachine.AdsFormat;
import io.bidmachine.NetworkAdUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import app.util.CommonUtils;
import core.Logger;
import ordering.KindComparator;
import support.LogUtils;

public final class AdManager {

    public final ArrayList<CachedAd> ads;
    public final Logger logger;
    public final Object adsLock;
    /**
     * A WeakHashMap, so a reservation vanishes once its NetworkAdUnit key is no longer strongly
     * referenced elsewhere.
     */
    public final WeakHashMap<NetworkAdUnit, CachedAd> adUnitMap;
    public final Object mapLock;

    public AdManager(String networkName) {
        logger = new Logger(CommonUtils.concat(networkName, "AdManager"));
        ads = new ArrayList<>();
        adsLock = new Object();
        adUnitMap = new WeakHashMap<>();
        mapLock = new Object();
    }

    public final void add(CachedAd ad) {
        synchronized (adsLock) {
            // Duplicates by equals are ignored, so the list never holds the same ad twice and
            // nothing is logged for them.
            if (ads.contains(ad)) return;

            ads.add(ad);
            // Re-sorting after each insert fixes the order that reserve and findAvailable scan,
            // from opposite ends.
            Collections.sort(ads, new KindComparator(11));
            LogUtils.debug(logger, new AdCacheMessage(this, ad, 1));
        }
    }

    public final boolean remove(CachedAd ad) {
        boolean success;
        synchronized (adsLock) {
            success = ads.remove(ad);
            if (success) {
                LogUtils.debug(logger, new AdCacheMessage(this, ad, 0));
            }
            // Runs even when the ad was not in the list, so any reservation still pointing at it
            // is cleared.
            releaseFor(ad);
        }
        return success;
    }

    public final CachedAd reserve(NetworkAdUnit networkAdUnit, AdsFormat adsFormat) {
        synchronized (adsLock) {
            // Takes the first unreserved ad of the format in list order
            CachedAd ad = null;
            for (CachedAd candidate : ads) {
                if (candidate.format == adsFormat && !isMapped(candidate)) {
                    ad = candidate;
                    break;
                }
            }
            if (ad != null) {
                // Holding adsLock across the scan and the put stops two concurrent reserve calls
                // from handing out the same ad.
                synchronized (mapLock) {
                    LogUtils.debug(logger, new AdReserveMessage(this, networkAdUnit, ad, 0));
                    adUnitMap.put(networkAdUnit, ad);
                }
                return ad;
            }
            return null;
        }
    }

    public final void unreserve(NetworkAdUnit networkAdUnit) {
        CachedAd unComplete;
        synchronized (mapLock) {
            unComplete = adUnitMap.remove(networkAdUnit);
        }
        // A null result means the unit had no reservation, so nothing is logged.
        if (unComplete != null) {
            LogUtils.debug(logger, new AdReserveMessage(this, networkAdUnit, unComplete, 1));
        }
    }

    public final CachedAd findAvailable(AdsFormat format) {
        synchronized (adsLock) {
            CachedAd ad;
            // Scans from the end, the opposite of reserve, returning the last unreserved ad of the
            // format or null.
            for (int i = ads.size() - 1; i >= 0; i--) {
                ad = ads.get(i);
                if (ad.format == format && !isMapped(ad)) {
                    return ad;
                }
            }
        }
        return null;
    }

    public final CachedAd getByUnit(NetworkAdUnit adUnit) {
        synchronized (mapLock) {
            return adUnitMap.get(adUnit);
        }
    }

    public final int countAds(AdsFormat adsFormat) {
        int count = 0;
        synchronized (adsLock) {
            for (CachedAd ad : ads) {
                if (ad.format == adsFormat) {
                    count++;
                }
            }
        }
        return count;
    }

    public final boolean isMapped(CachedAd ad) {
        synchronized (mapLock) {
            // containsValue walks each entry, so this check is linear in the number of
            // reservations.
            return adUnitMap.containsValue(ad);
        }
    }

    public final int countMapped(AdsFormat adsFormat) {
        int count = 0;
        synchronized (mapLock) {
            for (CachedAd ad : adUnitMap.values()) {
                if (ad.format == adsFormat) {
                    count++;
                }
            }
        }
        return count;
    }

    public final void releaseFor(CachedAd ad) {
        synchronized (mapLock) {
            // Keys are gathered first and removed afterwards, since removing while iterating the
            // entry set would throw ConcurrentModificationException.
            ArrayList<NetworkAdUnit> toRemove = new ArrayList<>();
            for (Map.Entry<NetworkAdUnit, CachedAd> entry : adUnitMap.entrySet()) {
                if (entry.getValue().equals(ad)) {
                    toRemove.add(entry.getKey());
                }
            }

            for (NetworkAdUnit key : toRemove) {
                // unreserve takes mapLock again, which Java allows because monitors are reentrant
                // on the same thread.
                unreserve(key);
            }
        }
    }
}
