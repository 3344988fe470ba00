/*
 * Loads AdMob banner and MREC ads into an AdView that this class creates, places in the activity
 * and owns. A load first destroys the previous view, then sizes the new one from the load
 * parameters and lets an optional Amazon banner adjust the request. The view is kept in adView,
 * which both the paid-event listener and getBannerView read. Paid events are converted from micros
 * and reported with adapter details from the view's latest response, and the auto-refresh controls
 * do nothing.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import android.app.Activity
import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.ViewGroup
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.adapters.amazon.IAdMobAmazonBanner
import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAdBanner
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdMREC
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.parameters.BannerLoadParameters
import com.velsavio.madsandroidsdk.utils.BannerDefaults
import com.velsavio.madsandroidsdk.utils.BannerSizeType
import com.velsavio.madsandroidsdk.utils.BannerUtils

internal abstract class AdMobBanner(id: String, listener: IMediationAdBannerEventListener) : ABaseMediationAdBanner(id, listener) {

    override fun getMediationManager() = AdMobMediationManager
    // The format follows the subclass: AdMobMrecAd is the MREC, AdMobBannerAd the banner.
    override val adFormat get() = if (this is IMediationAdMREC) AdFormat.MREC else AdFormat.Banner
    /**
     * Chosen once, at construction: tablets use the leaderboard Amazon unit id for this id, other
     * devices the banner one. It stays null when there is no Amazon manager or the returned object
     * is not an IAdMobAmazonBanner.
     */
    private val amazonBanner = AdMobMediationManager.amazonManager?.getAmazonBannerAd(if (BannerUtils.isTablet()) {
        Configs.getAmazonLeaderAdUnitId(id)
    } else {
        Configs.getAmazonBannerAdUnitId(id)
    }) as? IAdMobAmazonBanner
    private val adListener: AdMobAdListener = AdMobAdListener(this)
    private val paidEventListener = OnPaidEventListener { adValue ->
        val responseInfo = adView?.responseInfo
        val adInfo = if (responseInfo != null) {
            MediationAdInfo(
                this,
                // Amazon adapters have "admob" stripped from the adapter class name
                responseInfo.mediationAdapterClassName?.let {
                    // The match on "amazon" ignores case, but the replace is case-sensitive, so
                    // "xAmazonadmobY" becomes "xAmazonY".
                    if (it.isNotEmpty() && it.contains("amazon", true)) {
                        it.replace("admob", "")
                    } else {
                        it
                    }
                },
                responseInfo.loadedAdapterResponseInfo?.adSourceId)
        } else {
            MediationAdInfo(this)
        }
        // Micros to whole currency units: 2_500_000 micros is reported as 2.5.
        onAdImpressionRegistered(adInfo, adValue.currencyCode, adValue.valueMicros / 1_000_000.0)
    }
    @JvmField
    internal var adView: AdView? = null

    override fun setRefreshTimeInSeconds(time: Int) {
        // No-op for AdMob banners
    }

    override fun startAutoRefresh() {
        // No-op for AdMob banners
    }

    override fun stopAutoRefresh() {
        // No-op for AdMob banners
    }

    override fun getCalculatedBannerSizeInPixels(activity: Activity, parameters: BannerLoadParameters): Size {
        return resolveAdSize(activity, parameters).let { adSize ->
            val width = if (adSize.width > 0) BannerUtils.dpToPx(adSize.width) else ViewGroup.LayoutParams.MATCH_PARENT
            val height = if (adSize.height > 0) BannerUtils.dpToPx(adSize.height) else ViewGroup.LayoutParams.WRAP_CONTENT
            Size(width, height)
        }
    }

    fun resolveAdSize(activity: Activity, parameters: BannerLoadParameters): AdSize {
        val defaultSize = BannerUtils.getBannerDefaultSize(activity, adFormat)
        // STANDARD maps the device's default size to the fixed AdMob size; any other type uses a
        // large anchored adaptive size.
        return if (parameters.bannerSizeType == BannerSizeType.STANDARD) {
            when (defaultSize) {
                BannerDefaults.LEADERBOARD -> AdSize.LEADERBOARD
                BannerDefaults.BANNER -> AdSize.BANNER
                BannerDefaults.MREC -> AdSize.MEDIUM_RECTANGLE
            }
        } else {
            val maxWidth = BannerUtils.pxToDp(BannerUtils.displayWidthInPixels)
            val adaptiveWidth = parameters.bannerAdaptiveWidth
            // The width is clamped between the default size's width and the display width in dp;
            // with 320 and 411 dp, 200 gives 320, 500 gives 411, 360.4 gives 360, and 0 or less
            // gives 411.
            val finalWidth = when {
                adaptiveWidth > 0 -> when {
                    adaptiveWidth < defaultSize.width -> defaultSize.width
                    adaptiveWidth > maxWidth -> maxWidth
                    else -> Math.round(adaptiveWidth)
                }
                else -> maxWidth
            }
            AdSize.getLargeAnchoredAdaptiveBannerAdSize(activity, finalWidth)
        }
    }

    override fun mediationLoadAd(activity: Activity, parameters: BannerLoadParameters) {
        // Each load builds a new view, so the previous one is destroyed first.
        destroyBannerAd()
        val newAdView = AdView(activity)
        // The size and ad unit id must be on the AdView before loadAd is called.
        newAdView.setAdSize(resolveAdSize(activity, parameters))
        addViewToActivity(activity, newAdView, parameters)
        newAdView.adUnitId = adUnitId
        newAdView.adListener = adListener
        newAdView.onPaidEventListener = paidEventListener
        val bundle = Bundle()
        // Only an explicit true adds the "rdp" extra; null and false send an empty bundle.
        val rdpEnable = AdMobPrivacy.rdpEnabled
        if (rdpEnable == true) {
            bundle.putInt("rdp", 1)
        }
        val adRequestBuilder =
            AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, bundle);
        val bannerSize = BannerUtils.getBannerDefaultSize(activity, adFormat)
        // Amazon receives the default size's dimensions, not the adaptive size. If there is no
        // Amazon banner, or it does not return an AdRequest.Builder, the plain builder is used.
        val request = amazonBanner?.setAdMobRequest(adRequestBuilder, bannerSize.width, bannerSize.height) as? AdRequest.Builder ?: adRequestBuilder
        newAdView.loadAd(request.build())
        // Stored only after loadAd, so adView still holds null while the request is being built.
        adView = newAdView
    }

    override fun destroyBannerAd() {
        adView?.run {
            // The paid listener is cleared before destroy so that the destroyed view cannot report
            // revenue into this object; with no view held, the whole call does nothing.
            setOnPaidEventListener(null)
            destroy()
            adView = null
        }
    }

    override fun getBannerView(): View? {
        return adView
    }
}
