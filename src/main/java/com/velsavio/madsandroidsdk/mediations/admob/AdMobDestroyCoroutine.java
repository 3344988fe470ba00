/*
 * Coroutine body that releases the interstitial held by an AdMobInterstitialAd. It clears the
 * full-screen and paid-event callbacks and then drops the owner's reference, so the owner has no
 * loaded ad afterwards. create and invoke each build a fresh instance bound to the same owner.
 */
package com.velsavio.madsandroidsdk.mediations.admob;

import com.google.android.gms.ads.interstitial.InterstitialAd;


import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AdMobDestroyCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
  public final AdMobInterstitialAd owner;

  public AdMobDestroyCoroutine(AdMobInterstitialAd adMobInterstitialAd, kotlin.coroutines.Continuation continuation) {
    super(2, continuation);
    this.owner = adMobInterstitialAd;
  }

  @Override
  public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
    return new AdMobDestroyCoroutine(this.owner, continuation);
  }

  @Override
  public final Object invoke(Object obj, Object continuation) {
    return new AdMobDestroyCoroutine(this.owner, (kotlin.coroutines.Continuation) continuation).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // Rethrows if the coroutine was resumed with a failure result.
    kotlin.ResultKt.throwOnFailure(obj);
    AdMobInterstitialAd ad = this.owner;
    InterstitialAd interstitialAd = ad.interstitialAd;
    // Returns Unit only when there was an ad to release. When there is no loaded ad, it changes
    // nothing and returns null.
    if (interstitialAd != null) {
      // The callbacks are cleared before the reference is dropped, so the released ad can no
      // longer call back into the owner.
      interstitialAd.setFullScreenContentCallback(null);
      interstitialAd.setOnPaidEventListener(null);
      ad.interstitialAd = null;
      return Unit.INSTANCE;
    }
    return null;
  }
}
