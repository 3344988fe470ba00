/*
 * On resumption, stores the incoming result and re-enters AdMobInterstitialAd.loadInterstitial
 * with itself, so that method can continue from the saved label and result.
 */
package com.velsavio.madsandroidsdk.mediations.admob;

// Continuation state of AdMobInterstitialAd.loadInterstitial
public final class AdMobLoadContinuation extends fs.c_2 {
  public int label;
  public Object pendingValue;
  public Object result;
  public final AdMobInterstitialAd owner;

  public AdMobLoadContinuation(AdMobInterstitialAd adMobInterstitialAd, ds.a_2 continuation) {
    super(continuation);
    this.owner = adMobInterstitialAd;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Sets the highest bit of label and keeps the lower bits before control goes back to
    // loadInterstitial.
    this.label |= Integer.MIN_VALUE;
    return this.owner.loadInterstitial(this);
  }
}
