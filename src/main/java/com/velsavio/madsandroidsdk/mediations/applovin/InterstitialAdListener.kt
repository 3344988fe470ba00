package com.velsavio.madsandroidsdk.mediations.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import kotlinx.coroutines.launch

/**
 * Translates MAX callbacks into the interstitial's events, building MediationAdInfo from the MaxAd
 * each time.
 */
internal class InterstitialAdListener(
    private val interstitialAd: AppLovinInterstitial,
    private val adUnitId: String
) : MaxAdListener {
    /**
     * Callback for when the ad is clicked; also sends a click report.
     */
    override fun onAdClicked(ad: MaxAd) {
        // The click is forwarded before the report is built.
        interstitialAd.onAdClicked(
            MediationAdInfo(interstitialAd, ad.networkName, ad.networkPlacement, ad.revenue)
        )
        // Network fields in the click report come from currentLoadedAdInfo, not from the clicked
        // MaxAd.
        val reportData = AmsReport(
            eventType = AdEventType.Click,
            traceId = interstitialAd.currentRequestId,
            timestamp = System.currentTimeMillis(),
            adScene = interstitialAd.adFormat,
            adUnitId = adUnitId
        ).apply {
            val loadedAdInfo = interstitialAd.currentLoadedAdInfo
            adnName = loadedAdInfo.networkName.orEmpty()
            placementId = loadedAdInfo.networkPlacement.orEmpty()
            revenue = loadedAdInfo.revenue
        }
        // Launched so the callback does not wait for the report to be sent.
        AppLovinPrivacyManager.coScope.launch {
            reportAdEvent(reportData)
        }
    }

    /**
     * Callback for when the ad failed to display.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        interstitialAd.onAdShowFailed(
            MediationAdInfo(interstitialAd, ad.networkName, ad.networkPlacement, ad.revenue),
            error.message
        )
    }

    /**
     * Callback for when the ad displayed successfully.
     */
    override fun onAdDisplayed(ad: MaxAd) {
        interstitialAd.onAdShown(
            MediationAdInfo(interstitialAd, ad.networkName, ad.networkPlacement, ad.revenue)
        )
    }

    /**
     * Callback for when an ad has been dismissed from the screen.
     */
    override fun onAdHidden(ad: MaxAd) {
        interstitialAd.onAdDismissed(
            MediationAdInfo(interstitialAd, ad.networkName, ad.networkPlacement, ad.revenue)
        )
    }

    /**
     * Callback for when an interstitial ad fails to load.
     *
     * @param adUnitId  AppLovin ad unit ID for the ad failed to load
     * @param error The error associated with the request failure.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // No MaxAd exists on load failure, so the info carries only the owner. The MAX object is
        // kept for the next load.
        interstitialAd.onAdLoadFailed(MediationAdInfo(interstitialAd), error.message)
    }

    /**
     * Callback for when an interstitial ad is loaded.
     */
    override fun onAdLoaded(ad: MaxAd) {
        interstitialAd.onAdLoaded(
            MediationAdInfo(interstitialAd, ad.networkName, ad.networkPlacement, ad.revenue)
        )
    }
}
