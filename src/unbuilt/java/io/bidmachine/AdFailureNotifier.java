/*
 * Runnable that passes a show or load failure, with the BidMachineAdError given at construction,
 * to the listener of the held ad. Type 0 reports a show failure, and every other type value
 * reports a load failure.
 */
package io.bidmachine;

import androidx.annotation.NonNull;

import errors.BidMachineAdError;

public final class AdFailureNotifier implements Runnable {
    public final int type;
    public final AdEventHolder adHolder;
    public final BidMachineAdError error;

    public AdFailureNotifier(AdEventHolder adHolder, @NonNull BidMachineAdError error, int type) {
        this.type = type;
        this.adHolder = adHolder;
        this.error = error;
    }

    @Override
    public final void run() {
        AdEventHolder adHolder;
        BidMachineAdError error;
        BidMachineAd ad;
        AdListener listener;
        // The listener is looked up when run, so nothing is delivered if it is null then. Example:
        // new AdFailureNotifier(holder, err, 1).run() logs "notify AdLoadFailed" and calls
        // onAdLoadFailed(ad, err).
        switch (this.type) {
            case 0:
                adHolder = this.adHolder;
                error = this.error;
                ad = adHolder.bidMachineAd;
                listener = ad.listener;
                if (listener != null) {
                    ad.log("notify AdShowFailed");
                    listener.onAdShowFailed(ad, error);
                }
                break;
            default:
                adHolder = this.adHolder;
                error = this.error;
                ad = adHolder.bidMachineAd;
                listener = ad.listener;
                if (listener != null) {
                    ad.log("notify AdLoadFailed");
                    listener.onAdLoadFailed(ad, error);
                }
        }

    }
}
