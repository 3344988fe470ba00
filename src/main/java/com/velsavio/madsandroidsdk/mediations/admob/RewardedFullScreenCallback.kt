/*
 * Forwards AdMob full-screen events for a rewarded ad to its AdMobRewardedVideo. Shown, dismissed
 * and clicked events each build a MediationAdInfo from the current rewardedAd's response info. If
 * no ad or response info exists, they fall back to a bare MediationAdInfo(ad).
 */
package com.velsavio.madsandroidsdk.mediations.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.velsavio.madsandroidsdk.base.MediationAdInfo

/**
 * Handles full-screen content events for AdMob rewarded ads.
 *
 * @param ad The AdMobRewardedVideo instance that this callback is associated with.
 */
internal class RewardedFullScreenCallback(
    private val ad: AdMobRewardedVideo
) : FullScreenContentCallback() {

    /**
     * The failure path builds its info through AdMobUtils.createAdInfo. The error text comes from
     * AdMobUtils.describeError.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        val adInfo = AdMobUtils.createAdInfo(ad, ad.rewardedAd?.responseInfo)
        ad.onAdShowFailed(
            adInfo,
            AdMobUtils.describeError(adError)
        )
    }

    override fun onAdShowedFullScreenContent() {
        // The adapter class name changes only when it contains "amazon" in any case. In that case
        // every lowercase "admob" is removed. The replace is case-sensitive, so "AdMob" would
        // remain.
        val sdkRewarded = ad.rewardedAd?.responseInfo?.let { info ->
            val adapterName = info.mediationAdapterClassName?.let {
                if (it.contains("amazon", ignoreCase = true))
                    it.replace("admob", "")
                else it
            }
            MediationAdInfo(
                ad,
                adapterName,
                info.loadedAdapterResponseInfo?.adSourceId
            )
        } ?: MediationAdInfo(ad)
        ad.onAdShown(sdkRewarded)
    }

    override fun onAdDismissedFullScreenContent() {
        // Builds the same adapter-name info as the shown event, before reporting the dismissal.
        val sdkRewarded = ad.rewardedAd?.responseInfo?.let { info ->
            val adapterName = info.mediationAdapterClassName?.let {
                if (it.contains("amazon", ignoreCase = true))
                    it.replace("admob", "")
                else it
            }
            MediationAdInfo(
                ad,
                adapterName,
                info.loadedAdapterResponseInfo?.adSourceId
            )
        } ?: MediationAdInfo(ad)
        ad.onAdDismissed(sdkRewarded)
    }

    override fun onAdClicked() {
        // Builds the same adapter-name info as the shown event, before reporting the click.
        val sdkRewarded = ad.rewardedAd?.responseInfo?.let { info ->
            val adapterName = info.mediationAdapterClassName?.let {
                if (it.contains("amazon", ignoreCase = true))
                    it.replace("admob", "")
                else it
            }
            MediationAdInfo(
                ad,
                adapterName,
                info.loadedAdapterResponseInfo?.adSourceId
            )
        } ?: MediationAdInfo(ad)
        ad.onAdClicked(sdkRewarded)
    }

}
