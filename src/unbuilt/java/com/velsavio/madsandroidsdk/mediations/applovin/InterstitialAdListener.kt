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
class InterstitialAdListener(
    private val interstitialAd: AppLovinInterstitialAd,
    private val adUnitId: String
) : MaxAdListener {
    /**
     * Callback for when the ad is clicked; also sends a click report.
     */
    override fun onAdClicked(ad: MaxAd) {
        // The click is forwarded before the report is built.
        interstitialAd.onAdClicked(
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
            requestId = interstitialAd.requestId,
            timestamp = System.currentTimeMillis(),
            adFormat = interstitialAd.adFormat,
            placement = adUnitId
        ).apply {
            val loadedAdInfo = interstitialAd.currentLoadedAdInfo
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
        interstitialAd.onAdShowFailed(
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
        interstitialAd.onAdShown(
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
        interstitialAd.onAdDismissed(
            MediationAdInfo(
                networkName = ad.networkName,
                networkPlacement = ad.networkPlacement,
                adUnitIdentifier = ad.adUnitId,
                revenue = ad.revenue
            )
        )
    }

    /**
     * Callback for when an interstitial ad fails to load.
     *
     * @param adUnitId  AppLovin ad unit ID for the ad failed to load
     * @param error The error associated with the request failure.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // The handle is cleared before notifying, so anything reacting to the failure sees
        // isAdReady false and show fails.
        interstitialAd.interstitialAd = null
        // No MaxAd exists on load failure, so an empty MediationAdInfo is passed.
        interstitialAd.onAdLoadFailed(MediationAdInfo(), error.message)
    }

    /**
     * Callback for when an interstitial ad is loaded.
     */
    override fun onAdLoaded(ad: MaxAd) {
        interstitialAd.onAdLoaded(
            MediationAdInfo(
                networkName = ad.networkName,
                networkPlacement = ad.networkPlacement,
                adUnitIdentifier = ad.adUnitId,
                revenue = ad.revenue
            )
        )
    }
}
