/*
 * Attaches the content callback and paid-event listener just before showing the loaded
 * interstitial, or reports a show failure when none exists.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import android.app.Activity

internal suspend fun AdMobInterstitialAd.showInterstitial(activity: Activity) {
    interstitialAd?.run {
        fullScreenContentCallback = fullScreenCallback
        onPaidEventListener = paidEventListener
        show(activity)
    } ?: onAdShowFailed(currentLoadedAdInfo, " The ad is not ready to be displayed")
}
