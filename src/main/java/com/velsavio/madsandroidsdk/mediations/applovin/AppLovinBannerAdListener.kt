/*
 * Turns MAX banner callbacks into calls on the owning banner ad's base-class event methods. Each
 * call wraps the MaxAd's network name, placement and revenue in a MediationAdInfo. Clicks are also
 * reported as click events. Load failures have no MaxAd, so their MediationAdInfo carries only the
 * owner.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import kotlinx.coroutines.launch

internal class AppLovinBannerAdListener(
    private val owner: AppLovinAbstractBannerAd,
    private val adUnitId: String
) : MaxAdViewAdListener {

    override fun onAdCollapsed(ad: MaxAd) {
        owner.onAdCollapsed(MediationAdInfo(owner, ad.networkName, ad.networkPlacement, ad.revenue))
    }

    override fun onAdExpanded(ad: MaxAd) {
        owner.onAdExpanded(MediationAdInfo(owner, ad.networkName, ad.networkPlacement, ad.revenue))
    }

    override fun onAdClicked(ad: MaxAd) {
        owner.onAdClicked(MediationAdInfo(owner, ad.networkName, ad.networkPlacement, ad.revenue))

        // The report's network, placement and revenue come from the owner's currentLoadedAdInfo,
        // not from the clicked ad, so they describe the last recorded load.
        AmsReport(
            AdEventType.Click,
            owner.currentRequestId,
            System.currentTimeMillis(),
            owner.adFormat,
            adUnitId
        ).also {
            // Read when the click happens, so it reflects whatever load info the owner holds at
            // that moment.
            val loadedAdInfo = owner.currentLoadedAdInfo!!
            it.adnName = loadedAdInfo.networkName!!
            it.placementId = loadedAdInfo.networkPlacement!!
            it.revenue = loadedAdInfo.revenue

            AppLovinPrivacyManager.coScope.launch {
                reportAdEvent(it)
            }
        }
    }

    override fun onAdDisplayed(ad: MaxAd) {
        owner.onAdShown(MediationAdInfo(owner, ad.networkName, ad.networkPlacement, ad.revenue))
    }

    override fun onAdHidden(ad: MaxAd) {
        owner.onAdDismissed(MediationAdInfo(owner, ad.networkName, ad.networkPlacement, ad.revenue))
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        owner.onAdShowFailed(MediationAdInfo(owner, ad.networkName, ad.networkPlacement, ad.revenue), error.message)
    }

    override fun onAdLoaded(ad: MaxAd) {
        owner.onAdLoaded(MediationAdInfo(owner, ad.networkName, ad.networkPlacement, ad.revenue))
    }

    override fun onAdLoadFailed(unitId: String, error: MaxError) {
        // MAX gives no ad on a load failure, so only the owner and the error message are passed
        // on.
        owner.onAdLoadFailed(MediationAdInfo(owner), error.message)
    }
}
