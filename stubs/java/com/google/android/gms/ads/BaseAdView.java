// Stand-in for Google Mobile Ads (com.google.android.gms.ads): a banner view; no fill except on Google's demo ad units, which show a plain coloured test ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * loadAd posts onAdFailedToLoad (code 3, "No fill."), or on a demo unit shows a test ad (a coloured
 * view of the ad size) and posts onAdLoaded, onAdImpression and the paid event, each to the
 * listener set when it runs.
 */
public abstract class BaseAdView extends FrameLayout {
    private volatile String adUnitId;
    private volatile AdSize adSize;
    private volatile AdListener adListener;
    private volatile OnPaidEventListener onPaidEventListener;
    private volatile ResponseInfo responseInfo;
    private boolean destroyed;

    BaseAdView(Context context) { super(context); }

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener listener) { adListener = listener; }
    public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { onPaidEventListener = listener; }
    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void loadAd(AdRequest request) {
        if (adUnitId == null || adSize == null) throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        boolean testAd = MobileAds.servesTestAds(adUnitId);
        postMain(() -> {
            if (destroyed) return;
            if (!testAd) {
                responseInfo = null;
                if (adListener != null) adListener.onAdFailedToLoad(LoadAdError.noFill());
                return;
            }
            responseInfo = ResponseInfo.testAd();
            showTestAd();
            if (adListener != null) adListener.onAdLoaded();
            postMain(() -> { if (!destroyed && adListener != null) adListener.onAdImpression(); });
            postMain(() -> { if (!destroyed && onPaidEventListener != null) onPaidEventListener.onPaidEvent(AdValue.testImpression()); });
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    private void showTestAd() {
        float density = getResources().getDisplayMetrics().density;
        View ad = new View(getContext());
        ad.setBackgroundColor(Color.rgb(0x42, 0x85, 0xf4));
        removeAllViews();
        addView(ad, new LayoutParams(Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density), Gravity.CENTER));
    }

    private static void postMain(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
