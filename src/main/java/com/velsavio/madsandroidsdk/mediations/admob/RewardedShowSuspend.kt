/*
 * Shows a loaded rewarded ad. With no ad, it reports a show failure and returns. Otherwise it
 * attaches server-side verification data, then the content and paid callbacks, before calling
 * show.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import android.app.Activity
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import com.velsavio.madsandroidsdk.parameters.AdShowParameters

internal fun AdMobRewardedVideo.showRewardedSuspend(parameters: AdShowParameters, activity: Activity) {
    // Reads rewardedAd once, so the null check and the later calls use the same reference.
    val currentAd = rewardedAd
    if (currentAd == null) {
        onAdShowFailed(currentLoadedAdInfo, " The ad is not ready to be displayed")
        return
    }

    // Uses the first reward token value. If the token is null or has no values, it uses "".
    val customData = parameters.rewardToken?.values?.firstOrNull() ?: ""
    val serverSideVerificationOptions: ServerSideVerificationOptions =
        ServerSideVerificationOptions.Builder()
            .setUserId(AdMobMediationManager.getCurrentUserId())
            .setCustomData(customData)
            .build()
    currentAd.setServerSideVerificationOptions(serverSideVerificationOptions)
    // Callbacks are set before show, so events raised by show reach them.
    currentAd.fullScreenContentCallback = fullScreenContentCallback
    currentAd.onPaidEventListener = paidEventListener
    currentAd.show(activity, rewardListener)
}
