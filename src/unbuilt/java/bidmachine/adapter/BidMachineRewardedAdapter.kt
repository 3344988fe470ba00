/*
 * Bridges a BidMachine rewarded ad into Google Mobile Ads mediation by listening to both the ad
 * request and the full-screen ad. When the request succeeds, onRequestSuccess checks expiry, sets
 * the watermark renderer config and this listener, then loads. Once the ad loads, onAdLoaded
 * passes the adapter to loadCallback.onSuccess and keeps the returned callback for later events.
 * Before that point, failures go to loadCallback.onFailure and the failed request or ad is
 * destroyed. After it, click, impression, close, reward and show-failure events are forwarded to
 * rewardedCallback.
 */
package bidmachine.adapter

import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import io.bidmachine.AdFullScreenListener
import io.bidmachine.AdListener
import io.bidmachine.AdPlacementConfig
import io.bidmachine.AdRequest
import io.bidmachine.AdRewardedListener
import io.bidmachine.RendererConfiguration
import response.BidMachineAdResponse
import errors.BidMachineAdError
import rewarded.RewardedAdRequest
import rewarded.RewardedFullScreenAd
import rewarded.RewardedRequestBuilder

class BidMachineRewardedAdapter(
    val loadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>,
    val placementId: String,
    val watermark: String,
    placementConfig: AdPlacementConfig,
) : MediationRewardedAd, AdRequest.AdRequestListener<RewardedAdRequest>, AdListener<RewardedFullScreenAd>,
    AdFullScreenListener<RewardedFullScreenAd>, AdRewardedListener<RewardedFullScreenAd> {

    val adConfig: RewardedRequestBuilder = RewardedRequestBuilder(placementConfig)
    /**
     * Stays null until onAdLoaded, so events forwarded with ?. before a successful load are
     * dropped.
     */
    var rewardedCallback: MediationRewardedAdCallback? = null

    /**
     * Must be assigned before onRequestSuccess or showAd runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bidMachineRewardedAd: RewardedFullScreenAd

    override fun onAdClicked(iAd: RewardedFullScreenAd) {
        rewardedCallback?.reportAdClicked()
    }

    override fun onAdClosed(iAd: RewardedFullScreenAd, isFinished: Boolean) {
        rewardedCallback?.onAdClosed()
    }

    override fun onAdExpired(iAd: RewardedFullScreenAd) {
    }

    /**
     * A single impression event reports the impression first and then opens the ad.
     */
    override fun onAdImpression(iAd: RewardedFullScreenAd) {
        rewardedCallback?.reportAdImpression()
        rewardedCallback?.onAdOpened()
    }

    override fun onAdLoadFailed(iAd: RewardedFullScreenAd, ex: BidMachineAdError) {
        // SDK-originated errors keep the BidMachine code and message under the io.bidmachine
        // domain.
        val error = AdError(ex.code, ex.message, "io.bidmachine")
        loadCallback.onFailure(error)
        iAd.destroy()
    }

    override fun onAdLoaded(iAd: RewardedFullScreenAd) {
        // The returned callback is where every later display and reward event is sent.
        rewardedCallback = loadCallback.onSuccess(this)
    }

    override fun onAdRewarded(iAd: RewardedFullScreenAd) {
        rewardedCallback?.onUserEarnedReward()
    }

    override fun onAdShowFailed(iAd: RewardedFullScreenAd, ex: BidMachineAdError) {
        val error = AdError(ex.code, ex.message, "io.bidmachine")
        rewardedCallback?.onAdFailedToShow(error)
    }

    override fun onRequestExpired(adRequest: RewardedAdRequest) {
        // Expiry is reported with the fixed code 104 in the mediation domain rather than an SDK
        // code.
        val error = AdError(
            104,
            "Loaded BidMachine ad request has expired.",
            "com.google.ads.mediation.bidmachine"
        )
        loadCallback.onFailure(error)
        adRequest.destroy()
    }

    override fun onRequestFailed(adRequest: RewardedAdRequest, ex: BidMachineAdError) {
        val error = AdError(ex.code, ex.message, "io.bidmachine")
        loadCallback.onFailure(error)
        adRequest.destroy()
    }

    override fun onRequestSuccess(
        adRequest: RewardedAdRequest,
        adResponse: BidMachineAdResponse
    ) {
        // A request that is already expired when it succeeds is failed like onRequestExpired, and
        // return skips loading.
        if (adRequest.isExpired()) {
            val error = AdError(
                104,
                "Loaded BidMachine ad request has expired.",
                "com.google.ads.mediation.bidmachine"
            )
            loadCallback.onFailure(error)
            adRequest.destroy()
            return
        }

        // The watermark reaches the renderer under the key google_watermark.
        val rendererConfiguration = RendererConfiguration(mapOf("google_watermark" to watermark))
        bidMachineRewardedAd.apply {
            setRendererConfiguration(rendererConfiguration)
            // The listener is set before load so that the load result and later display events
            // reach this adapter.
            setListener(this@BidMachineRewardedAdapter)
        }
        bidMachineRewardedAd.load(adRequest)
    }

    override fun showAd(context: Context) {
        // If the ad can't show, code 105 goes to rewardedCallback, and nothing is reported when no
        // callback was stored.
        if (!bidMachineRewardedAd.canShow()) {
            val error = AdError(
                105,
                "Fullscreen ad could not be shown.",
                "io.bidmachine"
            )
            rewardedCallback?.onAdFailedToShow(error)
        } else {
            bidMachineRewardedAd.show()
        }
    }
}
