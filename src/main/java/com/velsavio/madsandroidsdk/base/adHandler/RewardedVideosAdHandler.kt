/*
 * A singleton handler for rewarded video ads. It takes its generic ad handling from ABaseAdHandler
 * and asks the mediation manager for ad units, passing itself as the event listener. Mediation
 * reward events therefore arrive here, and it relays them through sendCallback to whatever
 * adEventListener is set.
 */
package com.velsavio.madsandroidsdk.base.adHandler

import com.velsavio.madsandroidsdk.base.AMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.Reward
import com.velsavio.madsandroidsdk.base.interfaces.ABaseAdHandler
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.interfaces.IRewardedVideoAdHandler
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.manager.AMediationManager

object RewardedVideosAdHandler : ABaseAdHandler<IMediationAdRewardedVideo, IMediationAdRewardedVideoEventListener>(),
    IRewardedVideoAdHandler,
    IMediationAdRewardedVideoEventListener {

    /**
     * Selects IRewardedVideoAdHandler's default implementation of getAdFormat over any other
     * inherited one.
     */
    override fun getAdFormat(): AdFormat = super<IRewardedVideoAdHandler>.getAdFormat()

    override fun getAdUnitInternal(
        mediationManager: AMediationManager,
        adUnitId: String
    ): AMediationAdRewardedVideo {
        // The hard cast throws ClassCastException if the manager returns any other
        // IMediationAdRewardedVideo implementation.
        return mediationManager.getRewardedVideoAd(adUnitId, this) as AMediationAdRewardedVideo
    }

    override fun onAdRewarded(
        adInfo: MediationAdInfo,
        reward: Reward,
        entryPointId: String
    ) {
        // Through the safe cast, a listener that is not a rewarded-video listener makes this a
        // silent no-op.
        sendCallback {
            (adEventListener as? IMediationAdRewardedVideoEventListener)?.onAdRewarded(adInfo, reward, entryPointId)
        }
    }
}
