/*
 * Rewarded base for a mediation: it adds the reward callback, which a subclass calls with the
 * network's reward, alongside the inherited load and show logic.
 */
package com.velsavio.madsandroidsdk.base

import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAd
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

abstract class AMediationAdRewardedVideo(adUnitId: String, private val listener: IMediationAdRewardedVideoEventListener) :
    ABaseMediationAd(adUnitId, listener), IMediationAdRewardedVideo {
    override val adFormat get() = AdFormat.RewardedVideo

    fun onAdRewarded(adInfo: MediationAdInfo, reward: Reward) {
        MediationUtils.log(LogLevel.DEBUG, "$adFormat - Rewarded - ${reward.label} x ${reward.amount} - AdUnitId: $adUnitId")
        // An empty entry point is passed when the ad has no show parameters, because the listener
        // takes a non-null string.
        listener.onAdRewarded(adInfo, reward, currentEntryPointId ?: "")
    }
}
