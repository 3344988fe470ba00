/*
 * Receives the result of an interstitial load and records it on the owning AdMobInterstitialAd. On
 * success the loaded ad is stored and then onAdLoaded is reported. On failure the stored ad is
 * cleared and then onAdLoadFailed is reported.
 */
package com.velsavio.madsandroidsdk.mediations.admob;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class AdMobInterstitialLoadCallback extends InterstitialAdLoadCallback {
  public final AdMobInterstitialAd owner;

  public AdMobInterstitialLoadCallback(AdMobInterstitialAd adMobInterstitialAd) {
    this.owner = adMobInterstitialAd;
  }

  @Override
  public final void onAdFailedToLoad(LoadAdError loadAdError) {
    loadAdError.getClass();
    // Clearing first means a failed load never leaves an earlier ad in place.
    this.owner.interstitialAd = null;
    this.owner.onAdLoadFailed(AdMobUtils.createAdInfo(this.owner, loadAdError.getResponseInfo()), AdMobUtils.describeError(loadAdError));
  }

  @Override
  public final void onAdLoaded(InterstitialAd interstitialAd) {
    interstitialAd.getClass();
    // The ad is stored before the owner is notified, so code reacting to onAdLoaded already sees
    // it.
    this.owner.interstitialAd = interstitialAd;
    this.owner.onAdLoaded(AdMobUtils.createAdInfo(this.owner, interstitialAd.getResponseInfo()));
  }
}
