/*
 * Adapts AdMob's paid-event and user-reward listener interfaces to one AdMobRewardedVideo. Each
 * callback hands the event, together with the target ad, to a static AdMobRewardedVideo method.
 */
package com.velsavio.madsandroidsdk.mediations.admob;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class AdMobEventForwarder implements OnPaidEventListener, OnUserEarnedRewardListener {
  public final AdMobRewardedVideo target;

  public AdMobEventForwarder(AdMobRewardedVideo adMobRewardedVideo) {
    this.target = adMobRewardedVideo;
  }

  @Override
  public void onPaidEvent(AdValue adValue) {
    // The static reporter receives the ad explicitly, because this object holds only the
    // reference.
    AdMobRewardedVideo.reportPaidEvent(this.target, adValue);
  }

  @Override
  public void onUserEarnedReward(RewardItem rewardItem) {
    AdMobRewardedVideo.reportReward(this.target, rewardItem);
  }
}
