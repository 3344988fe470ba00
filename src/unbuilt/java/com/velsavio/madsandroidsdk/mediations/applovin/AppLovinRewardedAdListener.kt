package com.velsavio.madsandroidsdk.mediations.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.Reward
import kotlinx.coroutines.launch

/**
 * Translates MAX rewarded callbacks into the rewarded ad's events, building MediationAdInfo from
 * the MaxAd each time.
 */
class AppLovinRewardedAdListener(
    private val rewardedAd: AppLovinRewardedVideoAd,
    private val adUnitId: String
) : MaxRewardedAdListener {
    /**
     * Callback for when the ad is clicked; also sends a click report.
     */
    override fun onAdClicked(ad: MaxAd) {
        // The click is forwarded before the report is built.
        rewardedAd.onAdClicked(
            MediationAdInfo(
                networkName = ad.networkName,
                networkPlacement = ad.networkPlacement,
                adUnitIdentifier = ad.adUnitId,
                revenue = ad.revenue
            )
        )
        // Network fields in the click report come from currentLoadedAdInfo, not from the clicked
        // MaxAd.
        val reportData = AdReportData(
            eventType = ReportEventType.Click,
            requestId = rewardedAd.requestId,
            timestamp = System.currentTimeMillis(),
            adFormat = rewardedAd.adFormat,
            placement = adUnitId
        ).apply {
            val loadedAdInfo = rewardedAd.currentLoadedAdInfo
            networkName = loadedAdInfo.networkName
            networkPlacement = loadedAdInfo.networkPlacement.orEmpty()
            revenue = loadedAdInfo.revenue
        }
        // Launched so the callback does not wait for the report to be sent.
        ReportingScope.scope.launch {
            ReportSendCoroutine(reportData)
        }
    }

    /**
     * Callback for when the ad failed to display.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        rewardedAd.onAdShowFailed(
            MediationAdInfo(
                networkName = ad.networkName,
                networkPlacement = ad.networkPlacement,
                adUnitIdentifier = ad.adUnitId,
                revenue = ad.revenue
            ),
            error.message
        )
    }

    /**
     * Callback for when the ad displayed successfully.
     */
    override fun onAdDisplayed(ad: MaxAd) {
        rewardedAd.onAdShown(
            MediationAdInfo(
                networkName = ad.networkName,
                networkPlacement = ad.networkPlacement,
                adUnitIdentifier = ad.adUnitId,
                revenue = ad.revenue
            )
        )
    }

    /**
     * Callback for when an ad has been dismissed from the screen.
     */
    override fun onAdHidden(ad: MaxAd) {
        rewardedAd.onAdDismissed(
            MediationAdInfo(
                networkName = ad.networkName,
                networkPlacement = ad.networkPlacement,
                adUnitIdentifier = ad.adUnitId,
                revenue = ad.revenue
            )
        )
    }

    /**
     * Callback for when a rewarded ad fails to load.
     *
     * @param adUnitId  AppLovin ad unit ID for the ad failed to load
     * @param error The error associated with the request failure.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // The handle is cleared before notifying, so anything reacting to the failure no longer
        // finds the failed instance.
        rewardedAd.maxRewardedAd = null
        // No MaxAd exists on load failure, so an empty MediationAdInfo is passed.
        rewardedAd.onAdLoadFailed(MediationAdInfo(), error.message)
    }

    /**
     * Callback for when a rewarded ad is loaded.
     */
    override fun onAdLoaded(ad: MaxAd) {
        // The stored handle is left as is; only the event is forwarded.
        rewardedAd.onAdLoaded(
            MediationAdInfo(
                networkName = ad.networkName,
                networkPlacement = ad.networkPlacement,
                adUnitIdentifier = ad.adUnitId,
                revenue = ad.revenue
            )
        )
    }

    /**
     * Forwards the reward granted to the user.
     */
    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        // The reward is forwarded on its own callback, independent of onAdHidden.
        rewardedAd.onAdRewarded(
            MediationAdInfo(
                networkName = ad.networkName,
                networkPlacement = ad.networkPlacement,
                adUnitIdentifier = ad.adUnitId,
                revenue = ad.revenue
            ),
            Reward(
                name = reward.label,
                amount = reward.amount.toDouble()
            )
        )
    }
}
