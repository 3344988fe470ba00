/*
 * Reports the outcome of an Amazon ad request back to the ad that made it. On success or failure
 * it first stores the result object on the ad's shared response field, then invokes the caller's
 * callback with true plus the response, or false plus the error. Storing first makes later loadAd
 * calls on the same ad replay this result.
 */
package com.velsavio.madsandroidsdk.mediations.applovin.amazon;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.velsavio.madsandroidsdk.utils.MediationUtils;
import com.velsavio.oneringandroid.logger.LogLevel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AmazonAdLoadCallback implements DTBAdCallback {
    public final AmazonBaseAd ad;
    /**
     * Receives a success flag and then the result object, either a DTBAdResponse or an AdError.
     */
    public final Function2<? super Boolean, Object, Unit> callback;

    public AmazonAdLoadCallback(AmazonBaseAd ad, Function2<? super Boolean, Object, Unit> callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onFailure(AdError amazonError) {
        String message = "Amazon Extras Load Failure";
        MediationUtils.INSTANCE.log(LogLevel.WARN, this.ad.getAdFormat() + " - " + message + " - Error: " + amazonError.getMessage());

        // A stored error also counts as a cached result, so this ad will not request again.
        this.ad.response = amazonError;
        this.callback.invoke(false, amazonError);
    }

    @Override
    public void onSuccess(DTBAdResponse dtbAdResponse) {
        String message = "Amazon Extras Successfully Loaded";
        String amazonAdUnitId = this.ad.getAmazonAdUnitId();
        MediationUtils.INSTANCE.log(LogLevel.DEBUG, this.ad.getAdFormat() + " - " + message + " - Amazon AdUnit: " + amazonAdUnitId);

        this.ad.response = dtbAdResponse;
        this.callback.invoke(true, dtbAdResponse);
    }
}
