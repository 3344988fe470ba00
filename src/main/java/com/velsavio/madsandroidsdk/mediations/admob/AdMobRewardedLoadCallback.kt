package com.velsavio.madsandroidsdk.mediations.admob

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * The rewarded ad's load callback, the twin of AdMobInterstitialLoadCallback: the loaded ad is
 * stored before the event, a failure clears it.
 */
internal class AdMobRewardedLoadCallback(private val ad: AdMobRewardedVideo) : RewardedAdLoadCallback() {
    override fun onAdLoaded(rewardedAd: RewardedAd) {
        ad.rewardedAd = rewardedAd
        ad.onAdLoaded(AdMobUtils.createAdInfo(ad, rewardedAd.responseInfo))
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        ad.rewardedAd = null
        ad.onAdLoadFailed(AdMobUtils.createAdInfo(ad, error.responseInfo), AdMobUtils.describeError(error))
    }
}
