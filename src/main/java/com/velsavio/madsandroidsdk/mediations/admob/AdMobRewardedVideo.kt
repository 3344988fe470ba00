/*
 * Loads AdMob rewarded ads for the mediation layer and reports their revenue and rewards.
 * mediationLoadAd first clears rewardedAd, then either takes an ad from the preloader or starts a
 * fresh RewardedAd.load on the main dispatcher. The loaded ad is kept in rewardedAd, which
 * isMediationAdReady checks. The companion reporters also read it to build MediationAdInfo. The
 * load callback, full-screen callback and both forwarders are each given this instance. Showing
 * and destroying also switch to Dispatchers.Main.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdPreloader
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import com.velsavio.madsandroidsdk.base.AMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.Reward
import com.velsavio.madsandroidsdk.base.adapters.amazon.IAdMobAmazonBaseAd
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import java.util.Objects
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

internal class AdMobRewardedVideo(
    adUnitId: String,
    listener: IMediationAdRewardedVideoEventListener
) : AMediationAdRewardedVideo(adUnitId, listener) {

    // Initialize AdMob Mediation Manager
    override fun getMediationManager() = AdMobMediationManager

    /**
     * Null means not ready. It is cleared at the start of each load and by destroy, and within
     * this class only the preload path sets it.
     */
    internal var rewardedAd: RewardedAd? = null
    /**
     * The Amazon ad unit is looked up from the AdMob unit id through Configs. This stays null when
     * there is no Amazon manager or the result is not an IAdMobAmazonBaseAd.
     */
    private val amazonAd: IAdMobAmazonBaseAd? =
        AdMobMediationManager.amazonManager?.getAmazonRewardedVideoAd(Configs.getAmazonAdUnitId(adUnitId)) as? IAdMobAmazonBaseAd
    private val loadCallback = AdMobRewardedLoadCallback(this)
    internal val fullScreenContentCallback = RewardedFullScreenCallback(this)
    /**
     * The paid listener and the reward listener are two separate AdMobEventForwarder instances,
     * each bound to this ad.
     */
    internal val paidEventListener: OnPaidEventListener = AdMobEventForwarder(this)
    internal val rewardListener: OnUserEarnedRewardListener = AdMobEventForwarder(this)

    private suspend fun loadRewardedAd(context: Context) {
        // The request carries the rdp extra and the Amazon bid, as the interstitial's does.
        val extras = Bundle()
        // rdpEnabled is nullable, so null counts the same as disabled.
        if (AdMobPrivacy.rdpEnabled == true) {
            extras.putInt("rdp", 1)
        }
        val builder = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        RewardedAd.load(
            context,
            adUnitId,
            ((amazonAd?.setAdMobRequest(builder) as? AdRequest.Builder) ?: builder).build(),
            loadCallback
        )
    }

    private fun destroyRewardedAd() {
        rewardedAd = null
    }

    private suspend fun loadFromPreload() {
        // When nothing is preloaded yet, this waits for the preload to finish, but for no longer
        // than the configured timeout.
        var isAdInPreload = RewardedAdPreloader.isAdAvailable(adUnitId)

        if (!isAdInPreload) {
            val preloadCompletableDeferred = CompletableDeferred<Boolean>()

            // The manager is given the deferred, and this method only waits on it.
            AdMobMediationManager.waitForPreload(
                adUnitId,
                preloadCompletableDeferred
            )

            val timeoutMillis = Configs.getPreloadTimeout(adUnitId)

            // A timeout gives null, which is treated as false, the same as a deferred completed
            // with false.
            isAdInPreload = withTimeoutOrNull(timeoutMillis) {
                preloadCompletableDeferred.await()
            } ?: false
        }

        if (isAdInPreload) {
            // pollAd can still return null, and then the method falls through to the failure
            // report.
            val preloadAd = RewardedAdPreloader.pollAd(adUnitId)
            preloadAd?.let {
                MediationUtils.log(
                    LogLevel.DEBUG,
                    "RewardedVideo - Loading - AdMob - Ad retrieved from preloaded poll."
                )

                rewardedAd = it
                onAdLoaded(
                    preloadAd.responseInfo?.run {
                        MediationAdInfo(
                            this@AdMobRewardedVideo,
                            mediationAdapterClassName?.run {
                                // Adapter names containing "amazon" in any case have the lowercase
                                // "admob" removed; the replace is case-sensitive. For example,
                                // "amazonadmobadapter" becomes "amazonadapter".
                                if (isNotEmpty() && contains("amazon", ignoreCase = true)) {
                                    replace("admob", "")
                                } else this
                            },
                            loadedAdapterResponseInfo?.adSourceId,
                        )
                    } ?: MediationAdInfo(
                        this,
                    )
                )
                // Returning here skips the failure report below.
                return
            }
        }

        onAdLoadFailed(
            MediationAdInfo(this),
            "RewardedVideo - Loading - No Ad available in AdMob preloaded poll."
        )
    }

    override fun isMediationAdReady(): Boolean {
        return rewardedAd != null
    }

    override suspend fun mediationLoadAd(
        context: Context,
        loadParameters: AAdLoadParameters
    ) {
        // Clearing the ad first makes isMediationAdReady false for the whole load, whichever path
        // is taken.
        rewardedAd = null
        if (AdMobMediationManager.isPreloadEnabled(adFormat, adUnitId)) {
            loadFromPreload()
        } else {
            // The direct load is started on the main dispatcher.
            withContext(Dispatchers.Main) {
                loadRewardedAd(context)
            }
        }
    }

    override suspend fun mediationShowAd(
        activity: Activity,
        showParameters: AdShowParameters
    ) {
        withContext(Dispatchers.Main) {
            showRewardedSuspend(showParameters, activity)
        }
    }

    override suspend fun mediationDestroyAd() {
        withContext(Dispatchers.Main) {
            // Destroying only drops the reference, so isMediationAdReady becomes false.
            destroyRewardedAd()
        }
    }

    companion object {
        @JvmStatic
        fun reportPaidEvent(rewardedVideo: AdMobRewardedVideo, value: AdValue) {
            // The info comes from whatever rewardedAd holds at call time. With no ad or no
            // response info, a bare MediationAdInfo is used.
            val adInfo = rewardedVideo.rewardedAd?.responseInfo?.run {
                MediationAdInfo(
                    rewardedVideo,
                    mediationAdapterClassName?.run {
                        if (isNotEmpty() && contains("amazon", ignoreCase = true)) {
                            replace("admob", "")
                        } else this
                    },
                    loadedAdapterResponseInfo?.adSourceId,
                )
            } ?: MediationAdInfo(rewardedVideo)

            rewardedVideo.onAdImpressionRegistered(
                adInfo,
                value.currencyCode,
                value.valueMicros.toDouble() / 1_000_000.0,
            )
        }

        @JvmStatic
        fun reportReward(rewardedVideo: AdMobRewardedVideo, item: RewardItem) {
            val adInfo = rewardedVideo.rewardedAd?.responseInfo?.run {
                MediationAdInfo(
                    rewardedVideo,
                    mediationAdapterClassName?.run {
                        if (isNotEmpty() && contains("amazon", ignoreCase = true)) {
                            replace("admob", "")
                        } else this
                    },
                    loadedAdapterResponseInfo?.adSourceId
                )
            } ?: MediationAdInfo(rewardedVideo)

            rewardedVideo.onAdRewarded(
                adInfo,
                Reward(
                    Objects.requireNonNull(item.type),
                    item.amount
                )
            )
        }
    }
}
