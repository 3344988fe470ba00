/*
 * Passes banner view events from AdMob on to the owning AdMobBanner. Each callback builds a
 * MediationAdInfo from the banner view's current response info and calls the matching banner
 * handler. An opened ad is reported as shown and a closed ad as dismissed. Impressions are
 * received but nothing is reported for them.
 */
package com.velsavio.madsandroidsdk.mediations.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;

public final class AdMobAdListener extends AdListener {
  public final AdMobBanner banner;

  public AdMobAdListener(AdMobBanner adMobBanner) {
    this.banner = adMobBanner;
  }

  @Override
  public void onAdLoaded() {
    BaseAdView adView = this.banner.adView;
    // adView may still be null. createAdInfo then receives null and builds an info with no network
    // name and no ad source id.
    this.banner.onAdLoaded(AdMobUtils.createAdInfo(this.banner, adView != null ? adView.getResponseInfo() : null));
  }

  @Override
  public void onAdFailedToLoad(LoadAdError loadAdError) {
    // Makes a null error throw NullPointerException here, before the banner is told anything.
    loadAdError.getClass();
    BaseAdView adView = this.banner.adView;
    this.banner.onAdLoadFailed(AdMobUtils.createAdInfo(this.banner, adView != null ? adView.getResponseInfo() : null), AdMobUtils.describeError(loadAdError));
  }

  @Override
  public void onAdImpression() {}

  @Override
  public void onAdOpened() {
    BaseAdView adView = this.banner.adView;
    this.banner.onAdShown(AdMobUtils.createAdInfo(this.banner, adView != null ? adView.getResponseInfo() : null));
  }

  @Override
  public void onAdClicked() {
    BaseAdView adView = this.banner.adView;
    this.banner.onAdClicked(AdMobUtils.createAdInfo(this.banner, adView != null ? adView.getResponseInfo() : null));
  }

  @Override
  public void onAdClosed() {
    BaseAdView adView = this.banner.adView;
    this.banner.onAdDismissed(AdMobUtils.createAdInfo(this.banner, adView != null ? adView.getResponseInfo() : null));
  }
}
