// Stand-in for AppLovin MAX (com.applovin.mediation.ads): the ad behind MaxInterstitialAd and MaxRewardedAd, and the MaxAd/MaxError/MaxReward it hands out.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * A load answers no fill (204) unless the SDK was initialized with test devices; then a test ad
 * loads and isReady is true. Showing it calls displayed, revenue paid, [rewarded], hidden; showing
 * without a ready ad calls display failed. Every callback is posted to the main looper, and goes to
 * the listener set when it runs.
 */
final class FullscreenAd {
    /** Revenue of one test impression, in USD (a 0.50 eCPM). */
    static final double TEST_REVENUE = 0.0005;
    static final int NO_FILL = 204;
    static final int NOT_READY = -24;

    private final String adUnitId;
    private final boolean rewarded;
    volatile MaxAdListener listener;
    volatile MaxAdRevenueListener revenueListener;
    private volatile MaxAd ready;

    FullscreenAd(String adUnitId, boolean rewarded) {
        this.adUnitId = adUnitId;
        this.rewarded = rewarded;
    }

    void load() {
        post(() -> {
            if (AppLovinSdk.testAds()) {
                ready = ad(adUnitId, TEST_REVENUE);
                if (listener != null) listener.onAdLoaded(ready);
            } else if (listener != null) {
                listener.onAdLoadFailed(adUnitId, error(NO_FILL, "No Fill"));
            }
        });
    }

    boolean isReady() { return ready != null; }

    void show() {
        MaxAd ad = ready;
        ready = null;
        if (ad == null) {
            post(() -> { if (listener != null) listener.onAdDisplayFailed(ad(adUnitId, 0), error(NOT_READY, "Ad not ready")); });
            return;
        }
        post(() -> { if (listener != null) listener.onAdDisplayed(ad); });
        post(() -> { if (revenueListener != null) revenueListener.onAdRevenuePaid(ad); });
        if (rewarded) post(() -> { if (listener instanceof MaxRewardedAdListener l) l.onUserRewarded(ad, reward("reward", 1)); });
        post(() -> { if (listener != null) listener.onAdHidden(ad); });
    }

    void destroy() {
        listener = null;
        revenueListener = null;
        ready = null;
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    static MaxAd ad(String adUnitId, double revenue) {
        return new MaxAd() {
            @Override public String getNetworkName() { return "AppLovin"; }
            @Override public String getNetworkPlacement() { return adUnitId; }
            @Override public double getRevenue() { return revenue; }
            @Override public String getAdUnitId() { return adUnitId; }
        };
    }

    static MaxError error(int code, String message) {
        return new MaxError() {
            @Override public int getCode() { return code; }
            @Override public String getMessage() { return message; }
        };
    }

    private static MaxReward reward(String label, int amount) {
        return new MaxReward() {
            @Override public String getLabel() { return label; }
            @Override public int getAmount() { return amount; }
        };
    }
}
