/*
 * Banner variant of the MAX pre-bid: loadAd also takes the size, and its callback may receive a
 * null second value.
 */
package com.velsavio.madsandroidsdk.base.adapters.amazon

import android.content.Context
import com.velsavio.madsandroidsdk.base.AdFormat

interface IAppLovinAmazonBanner : IAmazonBanner, IAppLovinAmazonBaseAd {
    override val adFormat: AdFormat
        get() = AdFormat.Banner

    fun loadAd(context: Context, bannerWidth: Int, bannerHeight: Int, onAdLoaded: (Boolean?, Any?) -> Unit)
}
