// Stand-in for Google Mobile Ads (com.google.android.gms.ads.interstitial): an interstitial; loads answer no fill except on Google's demo ad units, which serve a test ad.
package com.google.android.gms.ads.interstitial;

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
import com.google.android.gms.ads.ResponseInfo;

import java.util.function.Consumer;

/**
 * A loaded test ad. Showing it posts showed, the paid event and dismissed, each to the callback set
 * when it runs; an ad shows once, a second show fails (code 1).
 */
public final class InterstitialAd {
    private final ResponseInfo responseInfo = ResponseInfo.testAd();
    private volatile FullScreenContentCallback fullScreenContentCallback;
    private volatile OnPaidEventListener onPaidEventListener;
    private boolean shown;

    InterstitialAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        boolean testAd = MobileAds.servesTestAds(adUnitId);
        post(() -> {
            if (testAd) callback.onAdLoaded(new InterstitialAd());
            else callback.onAdFailedToLoad(LoadAdError.noFill());
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }
    public void setFullScreenContentCallback(FullScreenContentCallback callback) { fullScreenContentCallback = callback; }
    public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { onPaidEventListener = listener; }
    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void show(Activity activity) {
        if (shown) {
            event(c -> c.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", MobileAds.ERROR_DOMAIN, null)));
            return;
        }
        shown = true;
        event(FullScreenContentCallback::onAdShowedFullScreenContent);
        post(() -> { if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(AdValue.testImpression()); });
        event(FullScreenContentCallback::onAdDismissedFullScreenContent);
    }

    private void event(Consumer<FullScreenContentCallback> event) {
        post(() -> { FullScreenContentCallback c = fullScreenContentCallback; if (c != null) event.accept(c); });
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
