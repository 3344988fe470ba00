/*
 * Wraps one BidMachineAd as an AdStateCallback, keeping the ad in a final field and declaring no
 * methods of its own.
 */
package io.bidmachine;

import androidx.annotation.NonNull;

public final class BidMachineAdCallback implements AdStateCallback {

    @NonNull
    public final BidMachineAd bidMachineAd;

    public BidMachineAdCallback(@NonNull BidMachineAd bidMachineAd) {
        this.bidMachineAd = bidMachineAd;
    }
}
