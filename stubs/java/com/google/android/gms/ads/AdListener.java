// Stand-in for Google Mobile Ads (com.google.android.gms.ads): the events of a banner view.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdImpression() {}
    public void onAdOpened() {}
    public void onAdClicked() {}
    public void onAdClosed() {}
}
