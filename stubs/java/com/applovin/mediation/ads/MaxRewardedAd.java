// Stand-in for AppLovin MAX (com.applovin.mediation.ads): a rewarded ad unit, one object per unit; no fill unless the SDK has test devices (see FullscreenAd).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public final class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;
    private final FullscreenAd ad;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
        ad = new FullscreenAd(adUnitId, true);
    }

    /** The same object for a unit until it is destroyed. */
    public static synchronized MaxRewardedAd getInstance(String adUnitId) {
        return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) { ad.listener = listener; }
    public void setRevenueListener(MaxAdRevenueListener listener) { ad.revenueListener = listener; }
    /** Taken, not used: there is no ad request to carry it. */
    public void setExtraParameter(String key, String value) {}
    /** Logged (tag AppLovinSdk), not sent: there is no ad request to carry it. */
    public void setLocalExtraParameter(String key, Object value) { android.util.Log.d("AppLovinSdk", "local extra " + key); }
    public void loadAd() { ad.load(); }
    public boolean isReady() { return ad.isReady(); }
    /** The placement and custom data would go to the server's reward postback; there is none. */
    public void showAd(String placement, String customData, Activity activity) { ad.show(); }

    public void destroy() {
        ad.destroy();
        synchronized (MaxRewardedAd.class) { instances.remove(adUnitId, this); }
    }
}
