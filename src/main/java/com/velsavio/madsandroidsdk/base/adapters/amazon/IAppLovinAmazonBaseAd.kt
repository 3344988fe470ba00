package com.velsavio.madsandroidsdk.base.adapters.amazon

import android.content.Context
import com.velsavio.madsandroidsdk.base.AdFormat

/**
 * An Amazon pre-bid for a MAX ad. onAdLoaded gets (true, response), (false, error), or
 * (null, the cached answer).
 */
interface IAppLovinAmazonBaseAd {
    val adFormat: AdFormat
    val amazonAdUnitId: String

    fun loadAd(context: Context, onAdLoaded: (Boolean?, Any) -> Unit)
}
