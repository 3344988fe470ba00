/*
 * MREC variant of AdMobBanner. It shares all behavior with AdMobBannerAd and differs only in
 * implementing IMediationAdMREC.
 */
package com.velsavio.madsandroidsdk.mediations.admob;

import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdMREC;
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener;

public final class AdMobMrecAd extends AdMobBanner implements IMediationAdMREC {
  public AdMobMrecAd(String adUnitId, IMediationAdBannerEventListener eventListener) {

    super(adUnitId, eventListener);

    // These checks follow the super call, so a null argument has already reached AdMobBanner.
    adUnitId.getClass();
    eventListener.getClass();
  }
}
