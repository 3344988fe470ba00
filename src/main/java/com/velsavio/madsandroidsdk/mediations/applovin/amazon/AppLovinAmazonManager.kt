/*
 * Sets up the Amazon APS SDK and creates the AppLovin banner, interstitial and rewarded video ad
 * objects. initialize registers the app key and sets the MRAID, logging and test options. Each
 * factory returns null for a null or empty unit id, so no ad object is built with a blank id.
 */
package com.velsavio.madsandroidsdk.mediations.applovin.amazon

import android.content.Context
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.MRAIDPolicy
import com.velsavio.madsandroidsdk.base.adapters.amazon.AAmazonManager

class AppLovinAmazonManager : AAmazonManager() {
    companion object {
        // Exposes the protected APS privacy map to the ad request classes.
        internal inline val requestPrivacyMap
            get() = apsRequestPrivacyMap
    }

    override fun initialize(context: Context, amazonKey: String, debugLogs: Boolean, testMode: Boolean) {
        // Called for its side effect; the returned instance is not kept.
        AdRegistration.getInstance(amazonKey, context)
        // Together with the CUSTOM policy below, lists the MRAID versions the creatives may use.
        AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
        AdRegistration.enableLogging(debugLogs)
        AdRegistration.enableTesting(testMode)
    }
    override fun getAmazonBannerAd(amazonAdUnitId: String?): AppLovinAmazonBanner? =
        amazonAdUnitId.takeIf { !it.isNullOrEmpty() }?.let(::AppLovinAmazonBanner)

    override fun getAmazonInterstitialAd(amazonAdUnitId: String?): AppLovinAmazonInterstitial? =
        amazonAdUnitId.takeIf { !it.isNullOrEmpty() }?.let(::AppLovinAmazonInterstitial)

    override fun getAmazonRewardedVideoAd(amazonAdUnitId: String?): AppLovinAmazonRewardedVideo? =
        amazonAdUnitId.takeIf { !it.isNullOrEmpty() }?.let(::AppLovinAmazonRewardedVideo)
}
