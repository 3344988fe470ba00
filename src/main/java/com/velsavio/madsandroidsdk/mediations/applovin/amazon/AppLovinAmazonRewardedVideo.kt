/*
 * Builds Amazon video bid requests for rewarded ads in AppLovin MAX, always at 320 by 480 under
 * the unit id given at construction. The first privacy map entry, if any, is attached as a custom
 * target before the size is set.
 */
package com.velsavio.madsandroidsdk.mediations.applovin.amazon

import android.content.Context
import com.amazon.aps.ads.model.ApsAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdSize
import com.velsavio.madsandroidsdk.base.AdFormat

class AppLovinAmazonRewardedVideo(private val adUnitId: String) : AmazonBaseAd() {
    override fun createAdRequest(context: Context): DTBAdRequest {
        val adSize = DTBAdSize.DTBVideo(320, 480, this.amazonAdUnitId)
        val apsRequestPrivacyMap = AppLovinAmazonManager.requestPrivacyMap.entries.firstOrNull()
        return DTBAdRequest(context, DTBAdNetworkInfo(ApsAdNetwork.MAX)).also {
            // Skipped when the privacy map is empty.
            if (apsRequestPrivacyMap != null) {
                it.putCustomTarget(apsRequestPrivacyMap.key, apsRequestPrivacyMap.value)
            }
            it.setSizes(adSize)
        }
    }

    override val adFormat: AdFormat
        get() = AdFormat.RewardedVideo

    override val amazonAdUnitId: String
        get() = adUnitId
}
