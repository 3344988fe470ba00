// Stand-in for AppLovin MAX (com.applovin.mediation.ads): an interstitial ad unit; no fill unless the SDK has test devices (see FullscreenAd).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public final class MaxInterstitialAd {
    private final FullscreenAd ad;

    public MaxInterstitialAd(String adUnitId) { ad = new FullscreenAd(adUnitId, false); }

    public void setListener(MaxAdListener listener) { ad.listener = listener; }
    public void setRevenueListener(MaxAdRevenueListener listener) { ad.revenueListener = listener; }
    /** Taken, not used: there is no ad request to carry it. */
    public void setExtraParameter(String key, String value) {}
    /** Logged (tag AppLovinSdk), not sent: there is no ad request to carry it. */
    public void setLocalExtraParameter(String key, Object value) { android.util.Log.d("AppLovinSdk", "local extra " + key); }
    public void loadAd() { ad.load(); }
    public boolean isReady() { return ad.isReady(); }
    public void showAd(Activity activity) { ad.show(); }
    public void showAd(String placement, Activity activity) { ad.show(); }
    public void destroy() { ad.destroy(); }
}
