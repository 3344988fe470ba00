// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded): a rewarded ad; loads answer no fill except on Google's demo ad units, which serve a test ad.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.function.Consumer;

/**
 * A loaded test ad. Showing it posts showed, the paid event, the reward (1 "reward") and dismissed,
 * each to the callback set when it runs; an ad shows once, a second show fails (code 1).
 */
public final class RewardedAd {
    private final ResponseInfo responseInfo = ResponseInfo.testAd();
    private volatile FullScreenContentCallback fullScreenContentCallback;
    private volatile OnPaidEventListener onPaidEventListener;
    private boolean shown;

    RewardedAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        boolean testAd = MobileAds.servesTestAds(adUnitId);
        post(() -> {
            if (testAd) callback.onAdLoaded(new RewardedAd());
            else callback.onAdFailedToLoad(LoadAdError.noFill());
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }
    public void setFullScreenContentCallback(FullScreenContentCallback callback) { fullScreenContentCallback = callback; }
    public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { onPaidEventListener = listener; }
    public ResponseInfo getResponseInfo() { return responseInfo; }
    /**
     * Takes the options and drops them in this stub, unlike the SDK's RewardedAd, which keeps them
     * for server-side verification of the reward.
     */
    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {}

    /**
     * The activity is ignored and nothing is drawn, unlike the SDK, which shows the ad
     * full-screen; this stub only posts the events to the main looper in order.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            event(c -> c.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", MobileAds.ERROR_DOMAIN, null)));
            return;
        }
        shown = true;
        event(FullScreenContentCallback::onAdShowedFullScreenContent);
        post(() -> { if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(AdValue.testImpression()); });
        post(() -> rewardListener.onUserEarnedReward(new RewardItem() {
            @Override public String getType() { return "reward"; }
            @Override public int getAmount() { return 1; }
        }));
        event(FullScreenContentCallback::onAdDismissedFullScreenContent);
    }

    private void event(Consumer<FullScreenContentCallback> event) {
        post(() -> { FullScreenContentCallback c = fullScreenContentCallback; if (c != null) event.accept(c); });
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
