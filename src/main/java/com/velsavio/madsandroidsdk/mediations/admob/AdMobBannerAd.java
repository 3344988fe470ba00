/*
 * Standard banner variant of AdMobBanner. All behavior comes from the base class, and this type
 * only adds the IMediationAdBanner type.
 */
package com.velsavio.madsandroidsdk.mediations.admob;

import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdBanner;
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener;

public final class AdMobBannerAd extends AdMobBanner implements IMediationAdBanner {
  public AdMobBannerAd(String adUnitId, IMediationAdBannerEventListener eventListener) {
    super(adUnitId, eventListener);

    // These null checks run after super has already received the arguments.
    adUnitId.getClass();
    eventListener.getClass();
  }
}
