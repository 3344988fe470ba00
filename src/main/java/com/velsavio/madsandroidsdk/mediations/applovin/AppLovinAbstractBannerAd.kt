/*
 * Drives one AppLovin MAX banner-style view through loading, refreshing and teardown, and can ask
 * an Amazon banner for a bid before each MAX load. The MaxAdView and the Amazon banner are built
 * on the first mediationLoadAd and reused until destroyBannerAd clears them. Refresh and stop
 * calls made before the first load or after destroy do nothing. computeBannerSize feeds both the
 * pixel size reported to the base class and the adaptive width given to MAX. Subclasses only
 * choose the MAX format, and events return to the base class through AppLovinBannerAdListener and
 * the revenue listener.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.app.Activity
import android.util.Size
import android.view.View
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewConfiguration
import com.applovin.mediation.ads.MaxAdView
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.adapters.amazon.IAppLovinAmazonBanner
import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAdBanner
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.manager.AMediationManager
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.parameters.BannerLoadParameters
import com.velsavio.madsandroidsdk.utils.BannerSizeType
import com.velsavio.madsandroidsdk.utils.BannerUtils
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

internal abstract class AppLovinAbstractBannerAd(
    adUnitId: String,
    listener: IMediationAdBannerEventListener
) : ABaseMediationAdBanner(adUnitId, listener) {

    /**
     * Chosen by each subclass; it decides the kind of view created and the adaptive height
     * computed in computeBannerSize.
     */
    abstract val maxAdFormat: MaxAdFormat

    override fun getBannerView(): View? {
        return maxAdView
    }

    override fun getMediationManager(): AMediationManager {
        return AppLovinMediationManager
    }

    /**
     * Resolved once, when the object is built: tablets get the leader unit id and other devices
     * get the banner one.
     */
    private val amazonAdUnitId = if (BannerUtils.isTablet()) {
        Configs.getAmazonLeaderAdUnitId(adUnitId)
    } else {
        Configs.getAmazonBannerAdUnitId(adUnitId)
    }
    
    /**
     * Both stay null until the first load and go back to null after destroyBannerAd.
     */
    private var amazonBanner: IAppLovinAmazonBanner? = null
    private var maxAdView: MaxAdView? = null

    /**
     * Each paid impression is passed to the base class in USD and also reported as an impression
     * event. The report is sent on AppLovinPrivacyManager's coroutine scope, so this callback
     * returns without waiting for it.
     */
    private val revenueListener = MaxAdRevenueListener { ad ->
        val adInfo = MediationAdInfo(this, ad.networkName, ad.networkPlacement, ad.revenue)
        onAdImpressionRegistered(adInfo, "USD", ad.revenue)

        AmsReport(
            AdEventType.Impression,
            currentRequestId,
            System.currentTimeMillis(),
            adFormat,
            adUnitId
        ).also {
            it.adnName = adInfo.networkName!!
            it.placementId = adInfo.networkPlacement!!
            it.revenue = adInfo.revenue
            AppLovinPrivacyManager.coScope.launch {
                reportAdEvent(it)
            }
        }
    }

    /**
     * One listener per ad object, shared by every view this instance creates.
     */
    private val adListener = AppLovinBannerAdListener(this, adUnitId)

    /**
     * Converts the dp size from computeBannerSize to pixels. A non-positive width, which is -1
     * when no adaptive width was asked for, is passed on as -1 rather than converted.
     */
    override fun getCalculatedBannerSizeInPixels(activity: Activity, parameters: BannerLoadParameters): Size {
        val bannerSize = computeBannerSize(activity, parameters)
        val width = if (bannerSize.width > 0) BannerUtils.dpToPx(bannerSize.width) else -1
        return Size(width, BannerUtils.dpToPx(bannerSize.height))
    }

    override fun mediationLoadAd(activity: Activity, parameters: BannerLoadParameters) {

        // An existing view is reused. Only the first load, or the first load after destroy, builds
        // and configures a view and looks up the Amazon banner.
        val maxAdView = maxAdView ?: run {

            // Only the ADAPTIVE size type gets an anchored adaptive configuration. Every other
            // type passes a null configuration to MaxAdView.
            val adViewConfig = if (parameters.bannerSizeType == BannerSizeType.ADAPTIVE) {
                MaxAdViewConfiguration
                    .builder()
                    .setAdaptiveType(
                        MaxAdViewConfiguration.AdaptiveType.ANCHORED)

                    .also {
                        val bannerSize = computeBannerSize(activity, parameters)
                        // A width of -1 means none was requested, so setAdaptiveWidth is skipped.
                        if (bannerSize.width > 0) {
                            it.setAdaptiveWidth(bannerSize.width)
                        }
                    }
                    .build()
            } else {
                null
            }

            val newMaxAdView = MaxAdView(adUnitId, maxAdFormat, adViewConfig).also {
                // Stored on the field at once so that refresh, stop and destroy calls reach this
                // view.
                maxAdView = it
            }

            // The as? cast leaves this null when there is no Amazon manager or its banner is not
            // an IAppLovinAmazonBanner, and then loads go straight to MAX.
            amazonBanner = AppLovinMediationManager.amazonManager?.getAmazonBannerAd(amazonAdUnitId) as? IAppLovinAmazonBanner?

            newMaxAdView
        }

        // Ads
        maxAdView.setListener(adListener)
        maxAdView.setRevenueListener(revenueListener)

        // Layout
        addViewToActivity(activity, maxAdView, parameters)

        // Load through Amazon first when available, then load the MAX ad
        amazonBanner?.apply {
            // The Amazon request always uses the format's default size, even when an adaptive
            // width is set.
            val defaultBannerSize = BannerUtils.getBannerDefaultSize(activity, this@AppLovinAbstractBannerAd.adFormat)
            // MAX loads only once the Amazon callback runs. A true result attaches the response,
            // false attaches the error and null attaches nothing; loadAd runs in all three cases.
            loadAd(activity, defaultBannerSize.width, defaultBannerSize.height) { success, result ->
                if (success == true) {
                    maxAdView.setLocalExtraParameter("amazon_ad_response", result)
                } else if (success == false) {
                    maxAdView.setLocalExtraParameter("amazon_ad_error", result)
                }
                maxAdView.loadAd()
            }
        } ?: run {
            maxAdView.loadAd()
        }
    }

    override fun setRefreshTimeInSeconds(refreshTimeInSeconds: Int) {
        // Only reaches an existing view; a call made before the first load is dropped.
        maxAdView?.setExtraParameter(
            "ad_refresh_seconds",
            refreshTimeInSeconds.toString()
        )
    }

    override fun startAutoRefresh() {
        // Calling loadAd right after restarting refresh asks for a new ad now instead of at the
        // next interval.
        maxAdView?.apply {
            startAutoRefresh()
            loadAd()
        }
    }

    override fun stopAutoRefresh() {
        maxAdView?.apply {
            // Set before stopAutoRefresh so the flag is already on the view when the stop runs.
            setExtraParameter("allow_pause_auto_refresh_immediately", "true")
            stopAutoRefresh()
        }
    }

    override fun destroyBannerAd() {
        // Listeners are detached before destroy so teardown sends no callbacks back here. The
        // field is cleared last, so the next mediationLoadAd builds a new view and looks up the
        // Amazon banner again.
        amazonBanner = null
        maxAdView?.apply {
            setRevenueListener(null)
            setListener(null)
            destroy()

            maxAdView = null
        }
    }

    /**
     * STANDARD returns the format's default size. Otherwise a positive requested width is rounded
     * and clamped between the default width and the screen width in dp. For example, with a
     * default of 320 and a 411 dp screen, 500.4 gives 411 and 200 gives 320. A non-positive
     * request stays -1.
     */
    private fun computeBannerSize(activity: Activity, parameters: BannerLoadParameters): Size {
        val defaultSize = BannerUtils.getBannerDefaultSize(activity, adFormat)

        if (parameters.bannerSizeType == BannerSizeType.STANDARD) {
            return Size(defaultSize.width, defaultSize.height)
        }

        var adaptiveWidth = -1

        if (parameters.bannerAdaptiveWidth > 0) {
            adaptiveWidth = parameters.bannerAdaptiveWidth.roundToInt()

            val screenWidthDp = BannerUtils.pxToDp(BannerUtils.displayWidthInPixels)
            if (adaptiveWidth < defaultSize.width) {
                adaptiveWidth = defaultSize.width
            } else if (adaptiveWidth > screenWidthDp) {
                adaptiveWidth = screenWidthDp
            }
        }

        // Only the height comes from MAX; the width returned is the clamped value, or -1.
        val adaptiveSize = maxAdFormat.getAdaptiveSize(adaptiveWidth, activity)

        return Size(adaptiveWidth, adaptiveSize.height)
    }
}
