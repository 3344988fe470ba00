/*
 * Builds Amazon banner bid requests for AppLovin MAX at a size the caller picks. loadAd stores the
 * width and height in fields and then hands off to the base class. createAdRequest later reads
 * those fields, so the size must come through loadAd first; until then both are 0.
 */
package com.velsavio.madsandroidsdk.mediations.applovin.amazon

import android.content.Context
import com.amazon.aps.ads.model.ApsAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdSize
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.adapters.amazon.IAmazonBanner
import com.velsavio.madsandroidsdk.base.adapters.amazon.IAppLovinAmazonBanner

class AppLovinAmazonBanner(private val adUnitId: String) : AmazonBaseAd(),
    IAppLovinAmazonBanner {
    /**
     * createAdRequest takes only a context, so the size given to loadAd reaches the request
     * through these fields.
     */
    private var bannerWidth: Int = 0
    private var bannerHeight: Int = 0
    override val adFormat: AdFormat
        get() = AdFormat.Banner

    override fun createAdRequest(context: Context): DTBAdRequest {
        val adSize = DTBAdSize(bannerWidth, bannerHeight, this.amazonAdUnitId)
        // Only the first entry of the shared privacy map becomes a custom target; an empty map
        // adds none.
        val apsRequestPrivacyMap = AppLovinAmazonManager.requestPrivacyMap.entries.firstOrNull()
        return DTBAdRequest(context, DTBAdNetworkInfo(ApsAdNetwork.MAX)).also {
            if (apsRequestPrivacyMap != null) {
                it.putCustomTarget(apsRequestPrivacyMap.key, apsRequestPrivacyMap.value)
            }
            it.setSizes(adSize)
        }
    }

    override fun loadAd(
        context: Context,
        bannerWidth: Int,
        bannerHeight: Int,
        onAdLoaded: (Boolean?, Any?) -> Unit
    ) {
        this.bannerWidth = bannerWidth
        this.bannerHeight = bannerHeight
        super.loadAd(context = context,onAdLoaded = onAdLoaded)
    }

    override val amazonAdUnitId: String
        get() = adUnitId
}
