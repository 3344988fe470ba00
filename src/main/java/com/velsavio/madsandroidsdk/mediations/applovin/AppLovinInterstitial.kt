/*
 * Wraps an AppLovin MAX interstitial behind the SDK's interstitial mediation base class.
 * mediationLoadAd creates the MAX ad once and applies post-bid settings when this wrapper is a
 * post-bid ad. It then attaches the event and revenue listeners and loads, either directly or
 * after an Amazon bid whose result reaches MAX as a local extra. Revenue callbacks go through
 * reportImpression, which notifies the base class and sends an impression event. The ecpm floor
 * must be set before a load to take effect, and mediationDestroyAd releases the MAX ad only when
 * it holds no ready ad.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.velsavio.madsandroidsdk.base.AMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.adapters.amazon.IAppLovinAmazonBaseAd
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.manager.AMediationManager
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.utils.MediationUtils.convertRevenueToECPM
import com.velsavio.madsandroidsdk.utils.MediationUtils.log
import com.velsavio.oneringandroid.logger.LogLevel.DEBUG
import com.velsavio.oneringandroid.logger.LogLevel.INFO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AppLovinInterstitial(
    adUnitId: String,
    listener: IMediationAdEventListener
) : AMediationAdInterstitial(adUnitId, listener) {
    /**
     * Null until the first load, and null again after a destroy that found no ready ad. The next
     * load then builds a fresh instance.
     */
    private var interstitialAd: MaxInterstitialAd? = null
    /**
     * The post-bid floor, which stays 0.0 unless mediationSetPostBidFloorFromRevenue ran before
     * the load.
     */
    private var ecpm = 0.0

    private val amazonAdUnitId = Configs.getAmazonAdUnitId(adUnitId)
    /**
     * Null when there is no Amazon manager or its result is not an IAppLovinAmazonBaseAd. In that
     * case loads skip the Amazon step.
     */
    private var amazonAd: IAppLovinAmazonBaseAd? = null

    /**
     * One instance is reattached to the MAX ad on every load.
     */
    val listener = InterstitialAdListener(this, adUnitId)
    /**
     * Inside this SAM lambda, this is the enclosing AppLovinInterstitial, so impressions are tied
     * to this wrapper.
     */
    private val revenueListener =
        MaxAdRevenueListener { ad -> reportImpression(this, adUnitId, ad) }

    override fun mediationSetPostBidFloorFromRevenue(revenue: Double) {
        ecpm = convertRevenueToECPM(revenue)
    }

    override suspend fun mediationLoadAd(
        context: Context,
        loadParameters: AAdLoadParameters
    ) {
        // The Amazon ad is looked up only when the MAX ad is created. If a destroy cleared
        // amazonAd but kept a ready MAX ad, later loads skip this block and run without the Amazon
        // step.
        if (interstitialAd == null) {
            interstitialAd = MaxInterstitialAd(adUnitId)
            amazonAd =
                AppLovinMediationManager.amazonManager?.getAmazonInterstitialAd(amazonAdUnitId) as? IAppLovinAmazonBaseAd
        }

        // Post-bid loads turn off MAX automatic retries and pass the current ecpm as a string. For
        // example, a floor of 1.5 is sent as "1.5".
        if (isPostBidAd) {
            log(
                DEBUG,
                "Interstitial - AppLovin - AdUnitId: $adUnitId - Post-Bid - Setting Post-Bid AdUnit Base Price Floor - eCPM: $ecpm"
            )

            interstitialAd!!.run {
                setExtraParameter(
                    "disable_auto_retries",
                    "true"
                )

                setExtraParameter("jC7Fp", ecpm.toString())
            }
        }

        interstitialAd!!.run {
            setListener(listener)
            setRevenueListener(revenueListener)

            // With an Amazon ad, the MAX load starts only from the Amazon callback; without one,
            // MAX loads at once.
            if (amazonAd != null) {
                amazonAd?.loadAd(context) { success, response ->
                    handleAmazonBidResponse(this, success, response)
                }
            } else loadAd()
        }
    }

    override suspend fun mediationShowAd(
        activity: Activity,
        showParameters: AdShowParameters
    ) {
        // A non-empty entry point is passed as the MAX placement, and an empty one shows with no
        // placement. When no MAX ad exists, the show fails through the base class with the current
        // loaded info.
        interstitialAd?.run {
            val entryPoint = showParameters.entryPointId
            if (entryPoint.isNotEmpty()) {
                showAd(entryPoint, activity)
            } else {
                showAd(activity)
            }
        } ?: run {
            onAdShowFailed(
                currentLoadedAdInfo,
                " The ad is not ready to be displayed",
                showParameters.entryPointId
            )
        }
    }

    override suspend fun mediationDestroyAd() {
        amazonAd = null

        // Listener removal and destroy run on the main dispatcher.
        withContext(Dispatchers.Main) {
            interstitialAd?.run {
                setListener(null)
                setRevenueListener(null)

                // A ready ad keeps its MAX instance but no longer has listeners attached. Only an
                // unready one is destroyed and cleared.
                if (isReady.not()) {
                    destroy()
                    interstitialAd = null
                    log(INFO, "interstitial destroyed: ${adUnitId.withPlacementName()}")
                }
            } ?: run {
                log(
                    DEBUG,
                    "attempting destroy after interstitial has been destroyed: ${adUnitId.withPlacementName()}"
                )
            }
        }
    }

    /**
     * False when no MAX ad has been created.
     */
    override fun isMediationAdReady(): Boolean = interstitialAd?.isReady ?: false

    override fun getMediationManager(): AMediationManager {
        return AppLovinMediationManager
    }

    companion object {
        /**
         * Reports an impression received through the [MaxAdRevenueListener].
         */
        internal fun reportImpression(instance: AppLovinInterstitial, adUnitId: String, ad: MaxAd) {
            // Impression info is built from the MAX ad, and its revenue is reported to the base
            // class in USD.
            val impressionAdInfo = MediationAdInfo(
                instance,
                ad.networkName,
                ad.networkPlacement,
                ad.revenue
            )
            instance.onAdImpressionRegistered(impressionAdInfo, "USD", ad.revenue)

            // Event fields come from the wrapper's current request id and ad format. Network name,
            // placement and revenue are copied from the impression info, whose name and placement
            // must be non-null.
            val amsReport = AmsReport(
                eventType = AdEventType.Impression,
                traceId = instance.currentRequestId,
                timestamp = System.currentTimeMillis(),
                adScene = instance.adFormat,
                adUnitId = adUnitId
            ).apply {
                adnName = impressionAdInfo.networkName!!
                placementId = impressionAdInfo.networkPlacement!!
                revenue = impressionAdInfo.revenue
            }

            // Launched on the privacy manager's scope, so the revenue callback returns without
            // waiting for the report.
            AppLovinPrivacyManager.coScope.launch {
                reportAdEvent(amsReport)
            }
        }

        internal fun handleAmazonBidResponse(
            maxInterstitialAd: MaxInterstitialAd,
            success: Boolean?,
            response: Any
        ) {
            // A true result adds the Amazon response and false adds it as an error. Null adds
            // nothing, and in every case the MAX load still runs.
            when(success) {
                true -> maxInterstitialAd.apply {
                    setLocalExtraParameter("amazon_ad_response", response)
                }
                false -> maxInterstitialAd.apply {
                    setLocalExtraParameter("amazon_ad_error", response)
                }
                null -> {}
            }

            maxInterstitialAd.loadAd()
        }
    }

}
