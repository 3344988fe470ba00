/*
 * Forwards AdRequest results to the owning BidMachineAd, but only when the reporting request is
 * the one the ad holds now. Success and failure go to the ad's own handlers, and expiry goes to
 * its adProcessCallback.
 */
package io.bidmachine;

import androidx.annotation.NonNull;

import errors.BidMachineAdError;
import adrequest.BidMachineAdResponse;

public final class BidMachineAdRequestListener implements AdRequest.AdRequestListener {

    @NonNull
    public final BidMachineAd bidMachineAd;

    public BidMachineAdRequestListener(@NonNull BidMachineAd bidMachineAd) {
        this.bidMachineAd = bidMachineAd;
    }

    @Override
    public final void onRequestSuccess(@NonNull AdRequest identifier, @NonNull BidMachineAdResponse result) {
        // The reference comparison drops callbacks from a request the ad has since replaced, so a
        // late result from an old request cannot change the ad.
        if (identifier == bidMachineAd.adRequest) {
            bidMachineAd.processRequestSuccess(identifier);
        }
    }

    @Override
    public final void onRequestFailed(@NonNull AdRequest identifier,
                                      @NonNull BidMachineAdError bidMachineAdError) {
        if (identifier == bidMachineAd.adRequest) {
            bidMachineAd.processRequestFail(bidMachineAdError);
        }
    }

    @Override
    public final void onRequestExpired(@NonNull AdRequest identifier) {
        if (identifier == bidMachineAd.adRequest) {
            bidMachineAd.adProcessCallback.processExpired();
        }
    }
}
