/*
 * Requests a rewarded ad from AdMob for the rewarded video's ad unit, with the outcome delivered
 * asynchronously to its loadCallback rather than returned from load. An AdMobAdapter extras bundle
 * is always attached, and it carries rdp=1 only when RdpSettings.rdpEnabled is true.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import android.content.Context
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd

internal class RewardedLoadCoroutine(
    private val context: Context,
    private val rewardedVideo: AdMobRewardedVideo
) {
    suspend fun load() {
        val instanceId = AdMobRewardedVideo.instanceId

        val adUnitId = rewardedVideo.adUnitId
        RewardedAd.load(
            context,
            adUnitId,
            AdRequest.Builder().apply {
                val extras = Bundle()
                // A null or false setting sends the bundle without the rdp key.
                if (RdpSettings.rdpEnabled == true) {
                    extras.putInt("rdp", 1)
                }

                addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }.build(),
            rewardedVideo.loadCallback
        )
    }
}
