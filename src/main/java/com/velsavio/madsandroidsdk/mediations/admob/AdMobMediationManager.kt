/*
 * Connects Google Mobile Ads to the SDK's AMediationManager: it builds the AdMob banner, MREC,
 * interstitial and rewarded ad objects, turns the privacy policy into AdMobPrivacy's rdp flag and
 * initialises MobileAds. Only after MobileAds reports completion does it mark the mediation
 * initialised and start the preloaders. Loads that must wait share preloadPendingLoadRequests,
 * filled through waitForPreload and keyed by ad unit id.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAdPreloader
import com.google.android.gms.ads.preload.PreloadConfiguration
import com.google.android.gms.ads.rewarded.RewardedAdPreloader
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.adapters.amazon.AAmazonManager
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdBanner
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdMREC
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.manager.AMediationManager
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.mediation.Mediation
import com.velsavio.madsandroidsdk.mediation.Network
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtection
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import java.util.Collections
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Singleton manager for Google Mobile Ads (AdMob), found by reflection like the MAX one. After
 * init it starts AdMob's preloaders for the interstitial and rewarded units whose configuration
 * sets a preload buffer; their loads then wait for the preload (waitForPreload).
 */
object AdMobMediationManager : AMediationManager() {

    override val mediation: Mediation = Mediation.AdMob

    /**
     * Adapter version reported by this manager, distinct from the SDK version in MediationUtils.
     */
    override val version = "5.1.0.0"

    /** No AdMob Amazon adapter ships in this SDK, so requests stay AdMob-only. */
    internal var amazonManager: AAmazonManager? = null
        /**
         * Only this object may set it and nothing in it does, so it stays null.
         */
        private set

    /** Loads waiting for their ad unit's preload, completed by AdMobPreloadCallback. */
    @JvmField
    internal val preloadPendingLoadRequests: MutableMap<String, CompletableDeferred<Boolean>> =
        Collections.synchronizedMap(HashMap())

    /**
     * True whenever the configuration has a buffer size for the unit; adFormat is not read, so one
     * unit id answers the same for any format.
     */
    fun isPreloadEnabled(adFormat: AdFormat, adUnitId: String) = Configs.getPreloadBuffer(adUnitId) != null

    /**
     * A second wait on the same unit replaces the earlier deferred, which is then no longer
     * reachable through this map.
     */
    fun waitForPreload(adUnitId: String, deferred: CompletableDeferred<Boolean>) {
        preloadPendingLoadRequests[adUnitId] = deferred
    }

    /**
     * Callers never see null.
     */
    fun getCurrentUserId() = getUserId() ?: ""

    /**
     * Each create method returns a new AdMob wrapper for the unit and listener; nothing is cached
     * between calls.
     */
    override fun createMediationBannerAd(adUnitId: String, listener: IMediationAdBannerEventListener): IMediationAdBanner =
        AdMobBannerAd(adUnitId, listener)

    override fun createMediationInterstitialAd(adUnitId: String, listener: IMediationAdEventListener): IMediationAdInterstitial =
        AdMobInterstitialAd(adUnitId, listener)

    override fun createMediationMRECAd(adUnitId: String, listener: IMediationAdBannerEventListener): IMediationAdMREC =
        AdMobMrecAd(adUnitId, listener)

    override fun createMediationRewardedVideoAd(adUnitId: String, listener: IMediationAdRewardedVideoEventListener): IMediationAdRewardedVideo =
        AdMobRewardedVideo(adUnitId, listener)

    /**
     * Both regulations come down to AdMob's restricted data processing (the rdp extra of the next
     * requests): on without GDPR consent, on with a do-not-sell opt-out.
     */
    override fun setMediationDataProtectionPolicy(policy: DataProtectionPolicy) {
        // Example: GDPR with optIn false sets rdpEnabled true, do-not-sell with optOut false sets
        // it false; any other policy leaves the flag as it was.
        when (policy) {
            is DataProtectionPolicyGDPR -> {
                AdMobPrivacy.rdpEnabled = !policy.optIn
                AdMobPrivacy.logDataProtection(Network.AdMob, DataProtection.GDPR, policy.optIn)
            }
            is DataProtectionPolicyDoNotSell -> {
                AdMobPrivacy.rdpEnabled = policy.optOut
                AdMobPrivacy.logDataProtection(Network.AdMob, DataProtection.DoNotSell, policy.optOut)
            }
            else -> Unit
        }
    }

    /**
     * Only logs the flag; no AdMob request setting changes here.
     */
    override fun setMediationChildrenOnlinePrivacyProtection(enabled: Boolean) {
        MediationUtils.log(LogLevel.DEBUG, "MAds SDK - AdMob - Children Privacy Protection: $enabled")
    }

    override fun setMediationSegments(name: String, segments: Map<String, Any>) {
        // Segments are not forwarded to AdMob.
    }

    override fun setMediationUserId(userId: String) {
        // The user id is read at each rewarded show (server-side verification).
    }

    /**
     * Init goes ahead only with a non-empty mediation key, which comes from the configuration.
     */
    override fun validateMediationInitParameters(parameters: MediationInitParameters): Boolean = parameters.mediationKey.isNotEmpty()

    override fun setMediationLoggingDebug(enabled: Boolean) {
        // AdMob has no verbose logging switch.
    }

    /**
     * Returns an empty string when AdMobUtils gives no hash.
     */
    override fun getMediationTestDeviceId(parameters: MediationInitParameters): String =
        AdMobUtils.hashTestDeviceId(parameters.advertisingId, parameters.setup.androidId) ?: ""

    override fun setMediationTestMode(mode: String) {
        MediationUtils.log(LogLevel.DEBUG, "MAds SDK - AdMob - Enabling Test Mode - DeviceId: $mode")
    }

    override suspend fun initMediation(context: Context, parameters: MediationInitParameters) {
        // initialize returns at once and the lambda runs on completion, so initMediation can
        // finish before AdMob is ready.
        MobileAds.initialize(context) {
            mediationInitializationSuccess()
            // Preloaders start after success is marked, so the manager counts as initialised even
            // if no unit preloads.
            startPreloaders(parameters)
        }
    }

    private fun startPreloaders(parameters: MediationInitParameters) {
        // Banners and MRECs are never preloaded here.
        for (adFormat in listOf(AdFormat.Interstitial, AdFormat.RewardedVideo)) {
            // A format with no units gives an empty list and is skipped.
            for (adUnitId in parameters.standardAdUnitIds[adFormat].orEmpty()) {
                // Units without a buffer are skipped, matching isPreloadEnabled; e.g. a buffer of
                // 2 asks AdMob to keep two ads of that unit ready.
                val bufferSize = Configs.getPreloadBuffer(adUnitId) ?: continue
                val configuration = PreloadConfiguration.Builder(adUnitId).setBufferSize(bufferSize).build()
                MediationUtils.log(LogLevel.DEBUG, "MAds SDK - AdMob - $adFormat - Starting Preload - AdUnitId: $adUnitId - Buffer: $bufferSize")
                // Interstitial goes to InterstitialAdPreloader and the other format, rewarded, to
                // RewardedAdPreloader; each unit gets its own callback built with the format.
                if (adFormat == AdFormat.Interstitial) {
                    InterstitialAdPreloader.start(adUnitId, configuration, AdMobPreloadCallback(adFormat))
                } else {
                    RewardedAdPreloader.start(adUnitId, configuration, AdMobPreloadCallback(adFormat))
                }
            }
        }
    }

    override fun showMediationDebugger() {
        // Without a current context the inspector is not opened and nothing is logged.
        val context = MediationUtils.context ?: return
        // Opened on the main thread; a throw inside goes to coroutineExceptionHandler.
        CoroutineScope(Dispatchers.Main + coroutineExceptionHandler).launch {
            MobileAds.openAdInspector(context) { error ->
                MediationUtils.log(LogLevel.DEBUG, "MAds SDK - AdMob - Ad Inspector closed - Error: ${error?.message}")
            }
        }
    }
}
