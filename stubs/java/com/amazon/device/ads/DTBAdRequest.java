// Stand-in for Amazon Publisher Services (APS): a bid request; it fails "no bid" unless AdRegistration.enableTesting(true), then a test bid comes back.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

/** loadAd posts onSuccess or onFailure to the main looper; it fails first when the app is not registered or no slot is set. */
public final class DTBAdRequest {
    private List<DTBAdSize> sizes = List.of();

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {}

    /** Taken, not used: there is no bid server to carry it to. */
    public void putCustomTarget(String key, String value) {}

    public void setSizes(DTBAdSize... sizes) { this.sizes = List.of(sizes); }

    public void loadAd(DTBAdCallback callback) {
        String failure = !AdRegistration.registered() ? "APS SDK is not initialized"
                : sizes.isEmpty() ? "no ad size" : !AdRegistration.testing ? "no bid" : null;
        if (AdRegistration.logging) Log.d("DTBAdRequest", sizes + ": " + (failure != null ? failure : "test bid"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null) callback.onFailure(new AdError(failure));
            else callback.onSuccess(new DTBAdResponse());
        });
    }
}
