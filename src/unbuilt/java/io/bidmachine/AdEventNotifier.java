/*
 * Delivers one ad lifecycle event to the listener of the ad held by an AdEventHolder, picked by an
 * integer code fixed at construction. It is a Runnable, so the caller decides which thread or
 * executor runs the callback. Codes 0 to 3 mean loaded, impression, clicked and rewarded, and any
 * other code means expired. Each branch reads the listener when run rather than when built, so it
 * uses whatever listener is set at that moment. A null listener makes the run do nothing.
 */
package io.bidmachine;

public final class AdEventNotifier implements Runnable {
    public final int eventType;
    public final AdEventHolder adHolder;

    public AdEventNotifier(AdEventHolder adHolder, int eventType) {
        this.eventType = eventType;
        this.adHolder = adHolder;
    }

    @Override
    public final void run() {
        AdEventHolder holder;
        BidMachineAd bidMachineAd;
        AdListener adListener;
        BidMachineAd ad;
        // Example: eventType 2 logs "notify AdClicked" and calls onAdClicked, while eventType 7 or
        // -1 falls to the default branch and reports expiry.
        switch (this.eventType) {
            case 0:
                holder = this.adHolder;
                bidMachineAd = holder.bidMachineAd;
                adListener = bidMachineAd.listener;
                if (adListener != null) {
                    ad = bidMachineAd;
                    bidMachineAd.log("notify AdLoaded");
                    adListener.onAdLoaded(ad);
                }
                break;
            case 1:
                holder = this.adHolder;
                bidMachineAd = holder.bidMachineAd;
                adListener = bidMachineAd.listener;
                if (adListener != null) {
                    ad = bidMachineAd;
                    bidMachineAd.log("notify AdImpression");
                    adListener.onAdImpression(ad);
                }
                break;
            case 2:
                holder = this.adHolder;
                bidMachineAd = holder.bidMachineAd;
                adListener = bidMachineAd.listener;
                if (adListener != null) {
                    ad = bidMachineAd;
                    bidMachineAd.log("notify AdClicked");
                    adListener.onAdClicked(ad);
                }
                break;
            case 3:
                holder = this.adHolder;
                bidMachineAd = holder.bidMachineAd;
                adListener = bidMachineAd.listener;
                // Rewarded is sent only when the listener also implements AdRewardedListener, so a
                // plain AdListener gets nothing for code 3.
                if (adListener != null && adListener instanceof AdRewardedListener) {
                    ad = bidMachineAd;
                    bidMachineAd.log("notify AdRewarded");
                    ((AdRewardedListener)adListener).onAdRewarded(ad);
                }
                break;
            default:
                holder = this.adHolder;
                bidMachineAd = holder.bidMachineAd;
                adListener = bidMachineAd.listener;
                if (adListener != null) {
                    ad = bidMachineAd;
                    bidMachineAd.log("notify AdExpired");
                    adListener.onAdExpired(ad);
                }
        }

    }
}
