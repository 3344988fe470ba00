// Stand-in for Google Mobile Ads (com.google.android.gms.ads): the show events of an interstitial or rewarded ad.
package com.google.android.gms.ads;

public class FullScreenContentCallback {
    public void onAdClicked() {}
    public void onAdDismissedFullScreenContent() {}
    public void onAdFailedToShowFullScreenContent(AdError error) {}
    public void onAdShowedFullScreenContent() {}
}
