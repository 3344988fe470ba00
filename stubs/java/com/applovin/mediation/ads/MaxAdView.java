// Stand-in for AppLovin MAX (com.applovin.mediation.ads): a banner or MREC view; no fill unless the SDK has test devices, then a plain coloured test ad.
package com.applovin.mediation.ads;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

/**
 * Built on the application context kept by AppLovinSdk.getInstance. loadAd posts no fill (204), or
 * shows a test ad (a coloured view of the ad's size) and posts loaded, then revenue paid. Each
 * loadAd loads one ad: the stand-in does not refresh.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final MaxAdViewConfiguration configuration;
    private volatile MaxAdViewAdListener listener;
    private volatile MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdFormat format, MaxAdViewConfiguration configuration) {
        super(AppLovinSdk.appContext());
        this.adUnitId = adUnitId;
        this.format = format;
        this.configuration = configuration;
    }

    public void setListener(MaxAdViewAdListener listener) { this.listener = listener; }
    public void setRevenueListener(MaxAdRevenueListener listener) { revenueListener = listener; }
    /** Taken, not used: there is no ad request to carry it. */
    public void setExtraParameter(String key, String value) {}
    /** Logged (tag AppLovinSdk), not sent: there is no ad request to carry it. */
    public void setLocalExtraParameter(String key, Object value) { android.util.Log.d("AppLovinSdk", "local extra " + key); }
    public void startAutoRefresh() {}
    public void stopAutoRefresh() {}

    public void loadAd() {
        FullscreenAd.post(() -> {
            if (destroyed) return;
            if (!AppLovinSdk.testAds()) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, FullscreenAd.error(FullscreenAd.NO_FILL, "No Fill"));
                return;
            }
            MaxAd ad = FullscreenAd.ad(adUnitId, FullscreenAd.TEST_REVENUE);
            showTestAd();
            if (listener != null) listener.onAdLoaded(ad);
            FullscreenAd.post(() -> { if (!destroyed && revenueListener != null) revenueListener.onAdRevenuePaid(ad); });
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        revenueListener = null;
        removeAllViews();
    }

    private void showTestAd() {
        AppLovinSdkUtils.Size size = configuration != null && configuration.getAdaptiveType() == MaxAdViewConfiguration.AdaptiveType.ANCHORED
                ? format.getAdaptiveSize(configuration.getAdaptiveWidth(), getContext()) : format.getSize();
        float density = getResources().getDisplayMetrics().density;
        View ad = new View(getContext());
        ad.setBackgroundColor(Color.rgb(0x2d, 0x9c, 0xdb));
        removeAllViews();
        addView(ad, new LayoutParams(Math.round(size.getWidth() * density), Math.round(size.getHeight() * density), Gravity.CENTER));
    }
}
