package com.velsavio.madsandroidsdk.mediations.admob;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import io.bidmachine.j2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AdMobDestroyCoroutine extends fs.j implements Function2 {
  public final AdMobInterstitialAd owner;

  public AdMobDestroyCoroutine(AdMobInterstitialAd adMobInterstitialAd, ds.a_2 continuation) {
    super(2, continuation);
    this.owner = adMobInterstitialAd;
  }

  @Override
  public final ds.a_2 create(Object obj, ds.a_2 continuation) {
    return new AdMobDestroyCoroutine(this.owner, continuation);
  }

  @Override
  public final Object invoke(Object obj, Object continuation) {
    return new AdMobDestroyCoroutine(this.owner, (ds.a_2) continuation).invokeSuspend(Unit.INSTANCE);
  }

  /**
   * Callbacks are detached before the reference is dropped, so no further full-screen or paid
   * events reach the owner.
   */
  @Override
  public final Object invokeSuspend(Object obj) {
    j2.U(obj);
    AdMobInterstitialAd ad = this.owner;
    InterstitialAd interstitialAd = ad.interstitialAd;
    if (interstitialAd != null) {
      interstitialAd.setFullScreenContentCallback(null);
      interstitialAd.setOnPaidEventListener(null);
      ad.interstitialAd = null;
      return Unit.INSTANCE;
    }
    // Returns null when no ad was held, and Unit otherwise.
    return null;
  }
}
