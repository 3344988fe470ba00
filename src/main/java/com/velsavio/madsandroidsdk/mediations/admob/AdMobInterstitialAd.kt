package com.velsavio.madsandroidsdk.mediations.admob

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdPreloader
import com.velsavio.madsandroidsdk.base.AMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.adapters.amazon.IAdMobAmazonBaseAd
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.manager.AMediationManager
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * AdMob specific implementation of an interstitial ad.
 *
 * @param adUnitId The ad unit ID used for interstitial ads.
 * @param listener The event listener for ad events, typically provided by the main SDK manager.
 */
class AdMobInterstitialAd(adUnitId: String, listener: IMediationAdEventListener) :
    AMediationAdInterstitial(adUnitId, listener) {

    private val adMobManager = AdMobMediationManager

    override fun getMediationManager(): AMediationManager = adMobManager

    override fun isMediationAdReady(): Boolean = interstitialAd != null

    /** The loaded AdMob interstitial ad. */
    @JvmField
    internal var interstitialAd: InterstitialAd? = null

    /** Instance of AdMob's interstitial ad callback for handling load events. */
    @JvmField
    internal val loadCallback = AdMobInterstitialLoadCallback(this)

    /** Instance of AdMob's full screen content callback for handling show events. */
    internal val fullScreenCallback = AdMobInterstitialCallback(this)

    /** Instance of AdMob's paid event listener for handling paid events. */
    internal val paidEventListener = OnPaidEventListener {
        // Revenue reporting lives in the companion so it reads whichever ad is stored when the
        // event fires.
        reportPaidEvent(this, it)
    }

    /** Amazon ad for interstitials associated with this instance. */
    @JvmField
    internal val amazonAd = Configs.getAmazonAdUnitId(adUnitId).let { amazonAdUnitId ->
        (adMobManager.amazonManager?.getAmazonInterstitialAd(amazonAdUnitId) as? IAdMobAmazonBaseAd)
    }

    /**
     * Loads a new interstitial ad using the AdMob SDK.
     */
    override suspend fun mediationLoadAd(context: Context, parameters: AAdLoadParameters) {
        // Cleared first so isMediationAdReady reads false during the load, and a failed load
        // leaves no earlier ad behind.
        interstitialAd = null
        // The preload setting picks the path: take an ad from AdMob's preloader, or request a
        // fresh one.
        val isPreload = adMobManager.isPreloadEnabled(adFormat, adUnitId)
        if (isPreload) {
            loadPreloadedAd()
        } else {
            // The direct AdMob load is started on the main thread.
            withContext(Dispatchers.Main) {
                loadInterstitialCoroutine(context)
            }
        }
    }

    /**
     * Shows the loaded interstitial ad.
     */
    override suspend fun mediationShowAd(activity: Activity, parameters: AdShowParameters) {
        withContext(Dispatchers.Main) {
            showInterstitial(activity)
        }
    }

    /**
     * Takes an ad from the AdMob preloader, waiting up to the configured timeout for a pending preload.
     */
    private suspend fun loadPreloadedAd() {
        // When nothing is ready, register a deferred with the manager and wait for it. Past the
        // configured timeout the wait yields null, which counts as no ad.
        var isAdAvailable = InterstitialAdPreloader.isAdAvailable(adUnitId)
        if (!isAdAvailable) {
            val deferred = CompletableDeferred<Boolean>()
            adMobManager.waitForPreload(adUnitId, deferred)
            isAdAvailable = withTimeoutOrNull(Configs.getPreloadTimeout(adUnitId)) { deferred.await() } ?: false
        }

        if (isAdAvailable) {
            // pollAd can still return null after availability was reported; that case falls
            // through to the failure report below.
            val preloadedAd = InterstitialAdPreloader.pollAd(adUnitId)
            if (preloadedAd != null) {
                MediationUtils.log(LogLevel.DEBUG, "Interstitial - Loading - AdMob - Ad retrieved from preloaded poll.")
                interstitialAd = preloadedAd
                val adInfo = preloadedAd.responseInfo?.let { info ->
                    val adapterName = info.mediationAdapterClassName?.let {
                        // For Amazon adapters, only the lowercase "admob" substring is removed,
                        // since replace is case-sensitive. For example, "amazonadmobadapter"
                        // becomes "amazonadapter".
                        if (it.contains("amazon", ignoreCase = true))
                            it.replace("admob", "")
                        else it
                    }
                    MediationAdInfo(
                        this,
                        adapterName,
                        info.loadedAdapterResponseInfo?.adSourceId
                    )
                } ?: MediationAdInfo(this)
                // Return so the failure report below is skipped.
                onAdLoaded(adInfo)
                return
            }
        }
        // Reached on timeout, a false preload signal or an empty poll.
        val adInfo = MediationAdInfo(this)
        onAdLoadFailed(adInfo, "Interstitial - Loading - No Ad available in AdMob preloaded poll.")
    }

    // The bodies of these two are the Java coroutine classes of the same names.
    private fun loadInterstitialCoroutine(context: Context) = AdMobLoadInterstitialCoroutine(this, context, null).invokeSuspend(Unit)

    private fun destroyCoroutine() = AdMobDestroyCoroutine(this, null).invokeSuspend(Unit)

    override suspend fun mediationDestroyAd() {
        withContext(Dispatchers.Main) {
            destroyCoroutine()
        }
    }

    companion object {

        /**
         * Reports a paid event (ad revenue).
         *
         * @param mediationAd The AdMobInterstitialAd instance to report the paid event for.
         * @param value The ad value from AdMob.
         */
        internal fun reportPaidEvent(mediationAd: AdMobInterstitialAd, value: AdValue) {
            // Built from the currently stored ad. If it has been cleared, only the basic info is
            // sent.
            val adInfo = mediationAd.interstitialAd?.responseInfo?.let { info ->
                val adapterName = info.mediationAdapterClassName?.let {
                    if (it.contains("amazon", ignoreCase = true))
                        it.replace("admob", "")
                    else it
                }
                MediationAdInfo(
                    mediationAd,
                    adapterName,
                    info.loadedAdapterResponseInfo?.adSourceId
                )
            } ?: MediationAdInfo(mediationAd)
            // The currency code goes in as revenuePrecision, and micros are turned into units:
            // 1,250,000 micros becomes 1.25.
            mediationAd.onAdImpressionRegistered(
                adInfo,
                value.currencyCode,
                value.valueMicros / 1E6
            )
        }

    }

}
