/*
 * Wraps an AppLovin MAX interstitial behind the SDK's interstitial base class. load destroys any
 * previous MAX object, creates a new one with the event and revenue listeners and starts loading.
 * show plays it on the given activity, and destroy hands cleanup to InterstitialDestroyCoroutine
 * on the main thread. Each paid impression is forwarded and reported from the companion.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.velsavio.madsandroidsdk.base.AMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppLovinInterstitialAd(
    adUnitId: String,
    adEventListener: IMediationAdEventListener
) : AMediationAdInterstitial(adUnitId, adEventListener) {
    private val adListener: MaxAdListener = InterstitialAdListener(this, adUnitId)

    /**
     * Internal so listeners in this package can reach the MAX object; it is null before the first
     * load and after an empty id.
     */
    internal var interstitialAd: MaxInterstitialAd? = null
    private val revenueListener = MaxAdRevenueListener { ad ->
        reportImpression(this, adUnitId, ad)
    }

    override val mediationManager
        get() = AppLovinMediationManager

    override fun isAdReady(): Boolean {
        // Defers to MAX's isReady, and gives false when no object exists.
        return interstitialAd?.isReady ?: false
    }

    override suspend fun load(context: Context, parameters: AdLoadParameters) {
        // Destroying the previous object first keeps one MAX interstitial alive per wrapper.
        interstitialAd?.destroy()
        interstitialAd = null
        if (adUnitId.isEmpty()) {
            onAdLoadFailed(MediationAdInfo(), " Invalid placement")
            return
        }
        // Listeners are attached before loadAd so no callback from this load is missed; unlike the
        // banner, this runs on the caller's dispatcher.
        MaxInterstitialAd(adUnitId, context).apply {
            setListener(adListener)
            setRevenueListener(revenueListener)
            loadAd()
        }.also {
            interstitialAd = it
        }
    }

    override suspend fun show(activity: Activity, parameters: AdShowParameters) {
        // Only a missing MAX object reports a show failure, using the last loaded ad info;
        // otherwise showAd is called on the given activity.
        interstitialAd?.run { showAd(activity) } ?: onAdShowFailed(
            currentLoadedAdInfo,
            " The ad is not ready to be displayed"
        )
    }

    override suspend fun destroy() {
        withContext(Dispatchers.Main) {
            InterstitialDestroyCoroutine(this@AppLovinInterstitialAd)
        }
    }

    companion object {

        private fun reportImpression(
            interstitial: AppLovinInterstitialAd,
            adUnitId: String,
            ad: MaxAd
        ) {
            val adInfo = MediationAdInfo(
                networkName = ad.networkName,
                networkPlacement = ad.networkPlacement,
                adUnitIdentifier = ad.adUnitId,
                revenue = ad.revenue
            )
            // Same flow as the banner: revenue is forwarded as "USD", then an impression report
            // with the current requestId is sent from ReportingScope.scope.
            interstitial.onAdImpressionRegistered(adInfo, "USD", ad.revenue)
            val reportData = AdReportData(
                eventType = ReportEventType.Impression,
                requestId = interstitial.requestId,
                timestamp = System.currentTimeMillis(),
                adFormat = interstitial.adFormat,
                placement = adUnitId
            ).apply {
                this.networkName = adInfo.networkName
                this.networkPlacement = adInfo.networkPlacement.orEmpty()
                this.revenue = adInfo.revenue
            }
            ReportingScope.scope.launch {
                ReportSendCoroutine(reportData)
            }
        }
    }
}
