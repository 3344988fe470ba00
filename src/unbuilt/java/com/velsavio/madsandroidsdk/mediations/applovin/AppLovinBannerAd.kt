/*
 * Wraps an AppLovin MAX banner view behind the SDK's banner base class. load builds a MaxAdView on
 * the main thread, applies any refresh time and background color, attaches the event and revenue
 * listeners and starts the load. The view is stored only after loadAd returns, and later calls
 * tune, pause or resume that same view until destroyBannerAd releases it. Each paid impression is
 * forwarded and reported from the companion.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.content.Context
import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.ads.MaxAdView
import com.velsavio.madsandroidsdk.base.AMediationAdBanner
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.utils.LogMessages
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppLovinBannerAd(
    adUnitId: String,
    adEventListener: IMediationAdBannerEventListener
) : AMediationAdBanner(adUnitId, adEventListener) {
    private val adListener = BannerEventListener(this, adUnitId)
    private var adView: MaxAdView? = null
    /**
     * MAX calls this with the paid ad, which is passed to reportImpression together with this
     * banner and its ad unit id.
     */
    private val revenueListener = MaxAdRevenueListener { ad ->
        reportImpression(this, adUnitId, ad)
    }

    override val mediationManager
        get() = AppLovinMediationManager

    /**
     * True as soon as a view exists, whether or not its load has finished; load and
     * destroyBannerAd set it back to null.
     */
    override fun isAdReady(): Boolean {
        return adView != null
    }

    override suspend fun load(context: Context, parameters: AdLoadParameters) {
        // Dropping the old reference first keeps isAdReady false during the load and on every
        // failure path.
        adView = null
        if (adUnitId.isEmpty()) {
            onAdLoadFailed(MediationAdInfo(), " Invalid placement")
            return
        }

        try {
            // The view is created and configured on the main thread, as Android views require, and
            // the caller suspends until the block ends.
            withContext(Dispatchers.Main) {
                val controlledInsertPoint = MaxAdView(adUnitId, context)
                // The refresh time is truncated to whole seconds, e.g. 45.7 becomes "45"; unlike
                // setMediationBannerRefreshTime, no 10 to 120 check is made here.
                refreshTime?.toInt()?.let {
                    controlledInsertPoint.setExtraParameter(
                        "ad_refresh_seconds",
                        it.toString()
                    )
                }
                backgroundColor?.let { controlledInsertPoint.setBackgroundColor(it.toInt()) }
                controlledInsertPoint.setPlacement(adUnitId)
                controlledInsertPoint.setListener(adListener)
                controlledInsertPoint.setRevenueListener(revenueListener)
                controlledInsertPoint.loadAd()
                // Assigned last, so an exception in any step above leaves adView null.
                adView = controlledInsertPoint
            }
        } catch (e: Exception) {
            // Any exception from creating or loading the view becomes a load failure carrying its
            // message.
            adView = null
            onAdLoadFailed(MediationAdInfo(), " Unable to load the Ad from the Mediation. - Error: ${e.message}")
        }
    }

    @Synchronized
    override fun destroyBannerAd() {
        adView?.destroy()
        adView = null
    }

    override fun getBannerView(): View? {
        return adView
    }

    override fun setMediationBannerBackgroundColor() {
        backgroundColor?.run {
            val intColor = toInt()
            adView?.setBackgroundColor(intColor)
        }
    }

    override fun setMediationBannerRefreshTime() {
        // Example: 5 or 121 is logged and ignored, 60 is sent as "60", and 120.9 truncates to 120
        // and is accepted.
        refreshTime?.run {
            val intRefreshTime = toInt()
            // Only refresh intervals between 10 and 120 seconds are applied
            if (intRefreshTime < 10 || intRefreshTime > 120) {
                MediationUtils.logFromMessages(
                    LogLevel.DEBUG,
                    LogMessages.INVALIDREFRESHTIME,
                    getCompletePlacementForLog(currentLoadedAdInfo)
                )
                return@run
            }
            adView?.setExtraParameter("ad_refresh_seconds", intRefreshTime.toString())
        }
    }

    override fun startAutoRefresh() {
        adView?.run {
            startAutoRefresh()
        }
    }

    override fun stopAutoRefresh() {
        adView?.run {
            // The extra parameter is set before the stop call so it is already in place when
            // stopAutoRefresh runs.
            setExtraParameter("allow_pause_auto_refresh_immediately", "true")
            stopAutoRefresh()
        }
    }

    companion object {
        const val INITIAL_VALUE = 0

        private fun reportImpression(
            banner: AppLovinBannerAd,
            adUnitId: String,
            ad: MaxAd
        ) {
            val adInfo = MediationAdInfo(
                networkName = ad.networkName,
                networkPlacement = ad.networkPlacement,
                adUnitIdentifier = ad.adUnitId,
                revenue = ad.revenue
            )
            // Revenue is forwarded with a fixed "USD" label, then the same network name, placement
            // and revenue go into an impression report stamped with the banner's current requestId
            // and the callback time.
            banner.onAdImpressionRegistered(adInfo, "USD", ad.revenue)
            val reportData = AdReportData(
                eventType = ReportEventType.Impression,
                requestId = banner.requestId,
                timestamp = System.currentTimeMillis(),
                adFormat = banner.adFormat,
                placement = adUnitId
            ).apply {
                this.networkName = adInfo.networkName
                this.networkPlacement = adInfo.networkPlacement.orEmpty()
                this.revenue = adInfo.revenue
            }
            // Sending runs in ReportingScope.scope, so the MAX revenue callback returns without
            // waiting for the report.
            ReportingScope.scope.launch {
                ReportSendCoroutine(reportData)
            }
        }
    }
}
