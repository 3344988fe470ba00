/*
 * Forwards each full-screen event from the Google Mobile Ads SDK to the owning AdMobInterstitial.
 * currentLoadedAdInfo is read when the event fires, so the event is tied to whatever ad is loaded
 * at that moment. Show failures pass through AdErrorMapper.map first.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialCallback(private val interstitial: AdMobInterstitial) : FullScreenContentCallback() {

    override fun onAdClicked() {
        interstitial.onAdClicked(interstitial.currentLoadedAdInfo)
    }

    override fun onAdDismissedFullScreenContent() {
        interstitial.onAdDismissed(interstitial.currentLoadedAdInfo)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        interstitial.onAdShowFailed(interstitial.currentLoadedAdInfo, AdErrorMapper.map(adError))
    }

    override fun onAdShowedFullScreenContent() {
        interstitial.onAdShown(interstitial.currentLoadedAdInfo)
    }
}
