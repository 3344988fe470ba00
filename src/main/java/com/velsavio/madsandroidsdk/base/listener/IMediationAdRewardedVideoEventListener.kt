/*
 * Rewarded video listener that adds the reward callback. Unlike the other callbacks, its
 * entryPointId is non-null.
 */
package com.velsavio.madsandroidsdk.base.listener

import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.Reward

interface IMediationAdRewardedVideoEventListener : IMediationAdEventListener {
    fun onAdRewarded(adInfo: MediationAdInfo, reward: Reward, entryPointId: String)
}
