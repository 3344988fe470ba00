/*
 * Forwards AdMob full-screen events for one interstitial to its owning AdMobInterstitialAd. The
 * click, dismiss and show handlers each build a MediationAdInfo from the ad's current response
 * info. They add the adapter class name and ad source id when a response exists, and fall back to
 * a bare MediationAdInfo when there is none. Show failures instead go through AdMobUtils, which
 * also turns the AdError into a description.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.velsavio.madsandroidsdk.base.MediationAdInfo

internal class AdMobInterstitialCallback(private val ad: AdMobInterstitialAd): FullScreenContentCallback() {
    override fun onAdClicked() {
        // Read at event time, so it is null if the interstitial has already been cleared from the
        // owning ad.
        val responseInfo = ad.interstitialAd?.responseInfo
        ad.onAdClicked(
            if (responseInfo != null) {
                MediationAdInfo(
                    ad,
                    responseInfo.mediationAdapterClassName?.let {
                        // Amazon adapter names lose every case-sensitive "admob", as with the
                        // banner.
                        if (it.isNotEmpty() && it.contains("amazon", true)) {
                            it.replace("admob", "")
                        } else {
                            it
                        }
                    },
                    responseInfo.loadedAdapterResponseInfo?.adSourceId)
            } else {
                MediationAdInfo(ad)
            })
    }

    override fun onAdDismissedFullScreenContent() {
        val responseInfo = ad.interstitialAd?.responseInfo
        ad.onAdDismissed(
            if (responseInfo != null) {
                MediationAdInfo(
                    ad,
                    responseInfo.mediationAdapterClassName?.let {
                        if (it.isNotEmpty() && it.contains("amazon", true)) {
                            it.replace("admob", "")
                        } else {
                            it
                        }
                    },
                    responseInfo.loadedAdapterResponseInfo?.adSourceId)
            } else {
                MediationAdInfo(ad)
            })
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        ad.onAdShowFailed(AdMobUtils.createAdInfo(ad, ad.interstitialAd?.responseInfo), AdMobUtils.describeError(error))
    }

    override fun onAdShowedFullScreenContent() {
        val responseInfo = ad.interstitialAd?.responseInfo
        ad.onAdShown(
            if (responseInfo != null) {
                MediationAdInfo(
                    ad,
                    responseInfo.mediationAdapterClassName?.let {
                        if (it.isNotEmpty() && it.contains("amazon", true)) {
                            it.replace("admob", "")
                        } else {
                            it
                        }
                    },
                    responseInfo.loadedAdapterResponseInfo?.adSourceId)
            } else {
                MediationAdInfo(ad)
            })
    }
}
