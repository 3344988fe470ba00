/*
 * Wraps an AppLovin MAX rewarded ad behind the SDK's rewarded mediation base class.
 * mediationLoadAd obtains the MAX ad once and adds post-bid settings when needed. It then attaches
 * RewardedAdListener and the revenue listener and loads, either directly or after an Amazon bid
 * passed on as a local extra. mediationShowAd forwards the entry point and an optional reward
 * token. Impressions go through reportImpression, and mediationDestroyAd keeps the MAX ad while it
 * holds a ready ad.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.velsavio.madsandroidsdk.base.AMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.adapters.amazon.IAppLovinAmazonBaseAd
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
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

internal class AppLovinRewardedVideo(
    adUnitId: String,
    listener: IMediationAdRewardedVideoEventListener
) : AMediationAdRewardedVideo(adUnitId, listener) {
    /**
     * Set from MaxRewardedAd.getInstance on the first load. It is cleared only by a destroy that
     * finds no ready ad.
     */
    private var rewardedAd: MaxRewardedAd? = null
    /**
     * The post-bid floor, which stays 0.0 unless mediationSetPostBidFloorFromRevenue ran before
     * the load.
     */
    private var ecpm = 0.0

    private val amazonAdUnitId = Configs.getAmazonAdUnitId(adUnitId)
    /**
     * Null when there is no Amazon manager or its result is not an IAppLovinAmazonBaseAd, so loads
     * go straight to MAX.
     */
    private var amazonAd: IAppLovinAmazonBaseAd? = null

    /**
     * Maps MAX callbacks to this wrapper's base-class events. The same instance is reattached on
     * every load.
     */
    val listener = RewardedAdListener(this, adUnitId)
    /**
     * The qualified this names the wrapper, so each revenue event goes to the companion's
     * reportImpression for this instance.
     */
    private val revenueListener =
        MaxAdRevenueListener { ad -> reportImpression(this@AppLovinRewardedVideo, adUnitId, ad) }

    override fun mediationSetPostBidFloorFromRevenue(revenue: Double) {
        ecpm = convertRevenueToECPM(revenue)
    }

    override suspend fun mediationLoadAd(context: Context, loadParameters: AAdLoadParameters
    ) {
        // The Amazon lookup happens only with the MAX ad. A destroy that keeps a ready MAX ad
        // leaves amazonAd null for later loads.
        if (rewardedAd == null) {
            rewardedAd = MaxRewardedAd.getInstance(adUnitId)
            amazonAd =
                AppLovinMediationManager.amazonManager?.getAmazonRewardedVideoAd(amazonAdUnitId)  as? IAppLovinAmazonBaseAd
        }

        // Post-bid loads turn off MAX automatic retries and pass ecpm as a string. For example,
        // 0.75 is sent as "0.75".
        if (isPostBidAd) {
            log(
                DEBUG,
                "RewardedVideo - AppLovin - AdUnitId: $adUnitId - Post-Bid - Setting Post-Bid AdUnit Base Price Floor - eCPM: $ecpm"
            )

            rewardedAd!!.run {
                setExtraParameter("disable_auto_retries", "true")

                setExtraParameter("jC7Fp", ecpm.toString())
            }
        }

        rewardedAd!!.run {
            setListener(listener)
            setRevenueListener(revenueListener)

            // With an Amazon ad, the MAX load starts only from the Amazon callback, whatever the
            // bid result.
            if (amazonAd != null) {
                amazonAd?.loadAd(context) { success, response ->
                    handleAmazonBidResponse(this, success, response)
                }
            } else loadAd()
        }
    }

    override suspend fun mediationShowAd(activity: Activity,
        showParameters: AdShowParameters
    ) {
        rewardedAd?.run {
            // Only the map's first value in iteration order is sent, as MAX custom data. A null or
            // empty map gives null.
            val customRewardToken = showParameters.rewardToken?.values?.firstOrNull()
            val entryPoint = showParameters.entryPointId

            // An empty entry point becomes a null placement.
            if (entryPoint.isNotEmpty()) {
                showAd(entryPoint, customRewardToken, activity)
            } else {
                showAd(null, customRewardToken, activity)
            }
        } ?: run {
            // Reached only when no MAX ad exists. The failure goes through the base class with the
            // current loaded info.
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

            rewardedAd?.run {
                setListener(null)
                setRevenueListener(null)

                // A ready ad stays, now with no listeners attached. Only an unready one is
                // destroyed and cleared.
                if (isReady.not()) {
                    destroy()
                    rewardedAd = null
                    log(INFO, "rewarded ad destroyed: ${adUnitId.withPlacementName()}")
                }
            } ?: run {
                log(
                    DEBUG,
                    "attempting destroy after rewarded has been destroyed: ${adUnitId.withPlacementName()}"
                )
            }
        }
    }

    /**
     * False when no MAX ad has been obtained yet.
     */
    override fun isMediationAdReady(): Boolean = rewardedAd?.isReady ?: false

    override fun getMediationManager(): AMediationManager {
        return AppLovinMediationManager
    }

    companion object {
        /**
         * Reports an impression received through the [MaxAdRevenueListener].
         */
        internal fun reportImpression(
            instance: AppLovinRewardedVideo,
            adUnitId: String,
            ad: MaxAd
        ) {
            // Impression info is built from the MAX ad, and its revenue is reported to the base
            // class in USD.
            val impressionAdInfo = MediationAdInfo(
                instance,
                ad.networkName,
                ad.networkPlacement,
                ad.revenue
            )
            instance.onAdImpressionRegistered(impressionAdInfo, "USD", ad.revenue)

            // Event fields come from the wrapper's current request id and format. Network name,
            // placement and revenue come from the impression info, whose name and placement must
            // be non-null.
            val amsReport = AmsReport(
                eventType = AdEventType.Impression,
                traceId = instance.currentRequestId,
                timestamp =  System.currentTimeMillis(),
                adScene = instance.adFormat,
                adUnitId = adUnitId
            ).apply {
                adnName = impressionAdInfo.networkName!!
                placementId = impressionAdInfo.networkPlacement!!
                revenue = impressionAdInfo.revenue
            }

            // Launched on the privacy manager's scope, so the revenue callback does not wait for
            // the report.
            AppLovinPrivacyManager.coScope.launch {
                reportAdEvent(amsReport)
            }
        }

        internal fun handleAmazonBidResponse(
            maxRewardedAd: MaxRewardedAd,
            success: Boolean?,
            response: Any
        ) {
            // True stores the response and false stores it as an error, while null stores nothing.
            // The MAX load follows in all three cases.
            when(success) {
                true -> maxRewardedAd.apply {
                    setLocalExtraParameter("amazon_ad_response", response)
                }
                false -> maxRewardedAd.apply {
                    setLocalExtraParameter("amazon_ad_error", response)
                }
                null -> {}
            }

            maxRewardedAd.loadAd()
        }
    }
}
