/*
 * Turns MAX rewarded-ad callbacks into the owning AppLovinRewardedVideo's base-class events. Each
 * event gets a MediationAdInfo built from the callback's network name, placement and revenue.
 * Clicks also produce an AmsReport, launched on the privacy manager's scope. The listener keeps no
 * state beyond its owner and ad unit id.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.Reward
import kotlinx.coroutines.launch

internal class RewardedAdListener(
    private val owner: AppLovinRewardedVideo,
    private val adUnitId: String
) : MaxRewardedAdListener {
    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        // The reward label must be non-null, and the amount is passed through as given.
        owner.onAdRewarded(
            MediationAdInfo(owner, ad.networkName, ad.networkPlacement, ad.revenue),
            Reward(reward.label!!, reward.amount)
        )
    }

    override fun onAdClicked(ad: MaxAd) {
        owner.onAdClicked(
            MediationAdInfo(
                owner,
                ad.networkName,
                ad.networkPlacement,
                ad.revenue
            )
        )

        // This click report takes network name, placement and revenue from the owner's current
        // loaded ad info rather than the clicked MaxAd. So a loaded info with non-null name and
        // placement must already exist.
        val amsReport = AmsReport(
            eventType = AdEventType.Click,
            traceId = owner.currentRequestId,
            timestamp = System.currentTimeMillis(),
            adScene = owner.adFormat,
            adUnitId = adUnitId,
        ).apply {
            val loadedAdInfo = owner.currentLoadedAdInfo!!
            adnName = loadedAdInfo.networkName!!
            placementId = loadedAdInfo.networkPlacement!!
            revenue = loadedAdInfo.revenue
        }

        AppLovinPrivacyManager.coScope.launch {
            reportAdEvent(amsReport)
        }
    }

    override fun onAdDisplayFailed(
        ad: MaxAd,
        error: MaxError
    ) {
        // The MAX error message becomes the failure reason.
        owner.onAdShowFailed(
            MediationAdInfo(
                owner,
                ad.networkName,
                ad.networkPlacement,
                ad.revenue
            ), error.message
        )
    }

    override fun onAdDisplayed(ad: MaxAd) {
        owner.onAdShown(
            MediationAdInfo(
                owner,
                ad.networkName,
                ad.networkPlacement,
                ad.revenue
            )
        )
    }

    override fun onAdHidden(ad: MaxAd) {
        owner.onAdDismissed(
            MediationAdInfo(
                owner,
                ad.networkName,
                ad.networkPlacement,
                ad.revenue
            )
        )
    }

    override fun onAdLoadFailed(
        adUnitId: String,
        error: MaxError
    ) {
        // A failed load has no MaxAd, so the info carries only the owner.
        owner.onAdLoadFailed(MediationAdInfo(owner), error.message)
    }

    /**
     * Reports a successful load with the loaded network's name, placement and revenue.
     */
    override fun onAdLoaded(ad: MaxAd) {
        owner.onAdLoaded(
            MediationAdInfo(
                owner,
                ad.networkName,
                ad.networkPlacement,
                ad.revenue
            )
        )
    }
}
