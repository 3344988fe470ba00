/*
 * Each call looks up the ad object for the id again, from MediationState.manager through the
 * subclass's getAdUnitInternal. With no manager, the call logs an error and does nothing, and
 * isReady answers false. Events reach a listener only after loadAd has stored it. A single field
 * holds that listener, so a later load of any ad unit replaces it for all of them. Callbacks are
 * posted to the main looper, so they arrive asynchronously and in the order they were posted.
 */
package com.velsavio.madsandroidsdk.base.interfaces

import android.os.Handler
import android.os.Looper
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.ImpressionData
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.manager.AMediationManager
import com.velsavio.madsandroidsdk.mediation.MediationState
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

/**
 * Loads and shows the ads of one format for the game through the live mediation manager. It is
 * the listener of each ad it hands out and passes the events on, on the main thread, to the
 * listener of the latest load.
 */
abstract class ABaseAdHandler<Ad : IMediationAd, L : IMediationAdEventListener> : IMediationAdEventListener {
    /**
     * This stays null until the first loadAd, and events that arrive before then are dropped.
     */
    protected var adEventListener: L? = null
        private set

    abstract fun getAdFormat(): AdFormat

    protected abstract fun getAdUnitInternal(mediationManager: AMediationManager, adUnitId: String): Ad

    private fun getAdUnit(adUnitId: String): Ad? = MediationState.manager?.let { getAdUnitInternal(it, adUnitId) } ?: run {
        MediationUtils.log(LogLevel.ERROR, "${getAdFormat()} - AdUnitId: $adUnitId - The mediation setup hasn't been called yet ❌")
        null
    }

    fun loadAd(adUnitId: String, listener: L) {
        // The listener is stored even when no manager exists and no load happens.
        adEventListener = listener
        getAdUnit(adUnitId)?.loadAd(AdLoadParameters())
    }

    fun showAd(adUnitId: String, showParameters: AdShowParameters) {
        getAdUnit(adUnitId)?.showAd(showParameters)
    }

    fun isReady(adUnitId: String) = getAdUnit(adUnitId)?.isReady() ?: false

    protected fun sendCallback(callback: () -> Unit) {
        // A new Handler is built for each call, and every one posts to the main looper, even when
        // the caller is already on the main thread.
        Handler(Looper.getMainLooper()).post(callback)
    }

    override fun onAdLoaded(adInfo: MediationAdInfo) = sendCallback { adEventListener?.onAdLoaded(adInfo) }

    override fun onAdLoadFailed(adInfo: MediationAdInfo, error: String?) = sendCallback { adEventListener?.onAdLoadFailed(adInfo, error) }

    override fun onAdShown(adInfo: MediationAdInfo, entryPointId: String?) = sendCallback { adEventListener?.onAdShown(adInfo, entryPointId) }

    override fun onAdShowFailed(adInfo: MediationAdInfo, error: String?, entryPointId: String?) =
        sendCallback { adEventListener?.onAdShowFailed(adInfo, error, entryPointId) }

    override fun onAdClicked(adInfo: MediationAdInfo, entryPointId: String?) = sendCallback { adEventListener?.onAdClicked(adInfo, entryPointId) }

    override fun onAdImpressionRegistered(adInfo: MediationAdInfo, impressionData: ImpressionData, entryPointId: String?) =
        sendCallback { adEventListener?.onAdImpressionRegistered(adInfo, impressionData, entryPointId) }

    override fun onAdDismissed(adInfo: MediationAdInfo, entryPointId: String?) = sendCallback { adEventListener?.onAdDismissed(adInfo, entryPointId) }
}
