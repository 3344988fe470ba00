/*
 * Two AppLovin ads on the shared AppLovinAbstractBannerAd base; each sets only its SDK format and
 * matching MAX format: Banner with BANNER, MREC with MREC.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import com.applovin.mediation.MaxAdFormat
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdBanner
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdMREC
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener

internal class AppLovinBannerAd(adUnitId: String, listener: IMediationAdBannerEventListener) :
    AppLovinAbstractBannerAd(adUnitId, listener), IMediationAdBanner {
    override val adFormat get() = AdFormat.Banner
    override val maxAdFormat: MaxAdFormat = MaxAdFormat.BANNER
}

/**
 * Implements IMediationAdMREC instead of IMediationAdBanner, yet takes the same banner listener
 * type.
 */
internal class AppLovinMrecAd(adUnitId: String, listener: IMediationAdBannerEventListener) :
    AppLovinAbstractBannerAd(adUnitId, listener), IMediationAdMREC {
    override val adFormat get() = AdFormat.MREC
    override val maxAdFormat: MaxAdFormat = MaxAdFormat.MREC
}
