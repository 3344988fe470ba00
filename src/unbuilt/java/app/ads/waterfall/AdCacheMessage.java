/*
 * Builds cache log text only when the logger asks for it, so the formatting and counting cost
 * nothing while debug output is off.
 */
package app.ads.waterfall;

import logging.LazyMessage;

public final class AdCacheMessage implements LazyMessage {

    // 0 = removed from the cache, any other value = stored
    public final int kind;
    public final AdManager manager;
    public final CachedAd ad;

    public AdCacheMessage(AdManager manager, CachedAd ad, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.ad = ad;
    }

    @Override
    public final Object get() {
        Object o;
        Object[] args;
        switch (kind) {
            default:
                args = new Object[2];
                args[0] = ad;
                // countAds takes adsLock when get runs, not when the message is built, so the size
                // reflects the cache at logging time; when logged from inside add or remove it
                // already includes that change.
                args[1] = manager.countAds(ad.format);
                o = String.format("Store ad (%s, size - %s)", args);
                break;
            case 0:
                args = new Object[2];
                args[0] = ad;
                args[1] = manager.countAds(ad.format);
                o = String.format("Remove ad from caches (%s, size - %s)", args);
                break;
        }
        return o;
    }
}
