/*
 * Loads an Amazon ad result at most once per ad and replays it afterwards. Subclasses build the
 * request through createAdRequest. loadAd either hands back the stored response at once or starts
 * a request whose AmazonAdLoadCallback fills response and notifies the caller.
 */
package com.velsavio.madsandroidsdk.mediations.applovin.amazon;

import android.content.Context;

import com.amazon.device.ads.DTBAdRequest;
import com.velsavio.madsandroidsdk.base.adapters.amazon.IAppLovinAmazonBaseAd;
import com.velsavio.madsandroidsdk.utils.MediationUtils;
import com.velsavio.oneringandroid.logger.LogLevel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public abstract class AmazonBaseAd implements IAppLovinAmazonBaseAd {
    /**
     * Null until a load finishes, then holds the DTBAdResponse or AdError.
     */
    public Object response;

    public abstract DTBAdRequest createAdRequest(Context context);

    @Override
    public synchronized void loadAd(@NotNull Context activity, @NotNull Function2<? super Boolean, Object, Unit> callback) {
        Object response = this.response;
        if (response != null) {
            // Replays pass null as the flag, so callers must tell success from failure by the
            // object's type.
            callback.invoke(null, response);

        } else {
            String message = "Loading Amazon Extras";
            String amazonAdUnitId = this.getAmazonAdUnitId();
            MediationUtils.INSTANCE.log(LogLevel.DEBUG, this.getAdFormat() + " - " + message + " - Amazon AdUnit: " + amazonAdUnitId);

            DTBAdRequest request = this.createAdRequest(activity);
            request.loadAd(new AmazonAdLoadCallback(this, callback));
        }
    }
}
