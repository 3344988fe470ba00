/*
 * Builds reservation log text only when the logger asks for it. Kind 0 reads as a reserve, any
 * other value as an unreserve.
 */
package app.ads.waterfall;

import io.bidmachine.NetworkAdUnit;

import logging.LazyMessage;

public final class AdReserveMessage implements LazyMessage {

    // 0 = reserve, any other value = unreserve
    public final int kind;
    public final AdManager manager;
    public final NetworkAdUnit adUnit;
    public final CachedAd ad;

    public AdReserveMessage(AdManager manager, NetworkAdUnit adUnit, CachedAd ad, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.adUnit = adUnit;
        this.ad = ad;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                // The trailing pair is reserved ads of the format over all cached ads of it, e.g.
                // 1 / 3; both counts are taken when get runs, so they show the cache at logging
                // time.
                return String.format("Reserve ad (networkAdUnitId - %s, %s, %s / %s)",
                        adUnit.getId(), ad, manager.countMapped(ad.format), manager.countAds(ad.format));
            default:
                return String.format("UnReserve ad (networkAdUnitId - %s, %s, %s / %s)",
                        adUnit.getId(), ad, manager.countMapped(ad.format), manager.countAds(ad.format));
        }
    }
}
