/*
 * Singleton that links the SDK's mediation layer to AppLovin MAX. It creates the ad object for
 * each format, forwards privacy, user id and logging settings, and sets up an optional Amazon
 * integration and then the AppLovin SDK. setMediationUserId, setMediationLoggingDebug and
 * showMediationDebugger act only after initMediation has assigned sdk. Banners read amazonManager
 * on their first load, so a banner first loaded before init gets no Amazon bid. Success is
 * signalled from AppLovin's init callback, not when initMediation returns.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.content.Context
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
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
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppLovinMediationManager : AMediationManager() {

    override val mediation: Mediation = Mediation.AppLovin

    override val version = "5.1.0.0"

    /**
     * Set only in initMediation, when a non-empty Amazon key exists and the manager lookup returns
     * one; otherwise it stays null.
     */
    internal var amazonManager: AAmazonManager? = null
        private set
    /**
     * Assigned at the end of initMediation, after initialize has been called.
     */
    private var sdk: AppLovinSdk? = null

    override fun createMediationBannerAd(adUnitId: String, listener: IMediationAdBannerEventListener): IMediationAdBanner {
        return AppLovinBannerAd(adUnitId, listener)
    }

    override fun createMediationInterstitialAd(adUnitId: String, listener: IMediationAdEventListener): IMediationAdInterstitial {
        return AppLovinInterstitial(adUnitId, listener)
    }

    override fun createMediationMRECAd(adUnitId: String, listener: IMediationAdBannerEventListener): IMediationAdMREC {
        return AppLovinMrecAd(adUnitId, listener)
    }

    override fun createMediationRewardedVideoAd(adUnitId: String, listener: IMediationAdRewardedVideoEventListener): IMediationAdRewardedVideo {
        return AppLovinRewardedVideo(adUnitId, listener)
    }

    /**
     * GDPR sets user consent and DoNotSell sets the do-not-sell flag. Other policies change no
     * AppLovin setting here, but every policy still goes to AppLovinPrivacyManager when a context
     * is available.
     */
    override fun setMediationDataProtectionPolicy(policy: DataProtectionPolicy) {
        when (policy) {
            is DataProtectionPolicyGDPR -> AppLovinPrivacySettings.setHasUserConsent(policy.optIn)
            is DataProtectionPolicyDoNotSell -> AppLovinPrivacySettings.setDoNotSell(policy.optOut)
            else -> Unit
        }

        // With no context, AppLovinPrivacyManager is not told about the policy.
        MediationUtils.context?.let {
            AppLovinPrivacyManager.applyPolicy(it, policy)
        }
    }

    override fun setMediationChildrenOnlinePrivacyProtection(enabled: Boolean) {
        // AppLovin doesn't support children privacy protection; only a warning is logged.
        if (enabled) {
            MediationUtils.log(LogLevel.WARN, "MAds SDK - AppLovin - This mediation doesn't support Children Privacy Protection - GDPR/COPPA ❌")
        }
    }

    override fun setMediationSegments(name: String, segments: Map<String, Any>) {
        // Segments are not forwarded to AppLovin.
    }

    override fun setMediationUserId(userId: String) {
        // While sdk is null this call is dropped. initMediation separately applies getUserId()
        // when it sets up the settings.
        sdk?.settings?.userIdentifier = userId
    }

    override fun validateMediationInitParameters(parameters: MediationInitParameters): Boolean {
        // Only checks that the key is not empty.
        return parameters.mediationKey.isNotEmpty()
    }

    override fun setMediationLoggingDebug(enabled: Boolean) {
        sdk?.settings?.setVerboseLogging(enabled)

    }

    override fun getMediationTestDeviceId(parameters: MediationInitParameters): String {
        // A null advertising id gives an empty string.
        return parameters.advertisingId ?: ""
    }

    override fun setMediationTestMode(mode: String) {
        // Test mode is configured during initialization.
    }

    override suspend fun initMediation(context: Context, parameters: MediationInitParameters) {
        // ====================================
        // Amazon SDK Initialization
        // ====================================
        val amazonKey = Configs.getAmazonMediationKey(mediation)
        // A null key skips Amazon with no log, and an empty key logs and skips. A non-empty key
        // loads the manager by class name, and Amazon stays off if that lookup returns null.
        if (amazonKey != null) {
            if (amazonKey.isEmpty()) {
                MediationUtils.log(LogLevel.DEBUG, "MAds SDK - AppLovin - Amazon - Invalid Amazon Key - AmazonKey: $amazonKey")
            } else {
                AAmazonManager.getAmazonManager(mediation, "com.velsavio.madsandroidsdk.mediations.applovin.amazon.AppLovinAmazonManager")?.also {
                    amazonManager = it
                    MediationUtils.log(LogLevel.DEBUG, "MAds SDK - AppLovin - Initializing Amazon SDK - Amazon Key: $amazonKey")
                    it.initialize(context, amazonKey, parameters.isDebugLogsEnabled, parameters.isTestModeEnabled)
                }
            }
        }

        // ====================================
        // AppLovin SDK Initialization
        // ====================================

        // Initialize the AppLovin SDK
        val appLovinSdkInstance = AppLovinSdk.getInstance(context)

        // The ad unit ids, provider and test devices are added to this builder below, before
        // build.
        val appLovinSdkInitializationConfigurationBuilder = AppLovinSdkInitializationConfiguration.builder(parameters.mediationKey)

        appLovinSdkInstance.settings.apply {
            // Post-bid ids are joined with commas, so {"a": "id1", "b": "id2"} becomes "id1,id2".
            // An empty map gives an empty string, and then the parameter is not set.
            parameters.postBidAdUnitsIds.values.joinToString(",").let {
                if (it.isNotEmpty()) {
                    MediationUtils.log(LogLevel.DEBUG, "MAds SDK - AppLovin - Setting Extra Parameter Post-Bid AdUnitIds - Key: disable_b2b_ad_unit_ids - Value: $it")
                    setExtraParameter("disable_b2b_ad_unit_ids", it)
                }
            }

            setVerboseLogging(parameters.isDebugLogsEnabled)
            isCreativeDebuggerEnabled = false
            // A null user id leaves the identifier unchanged.
            getUserId()?.let { userIdentifier = it }
        }

        // Must run before build, because the ad unit list is part of the built configuration.
        selectiveInitialization(appLovinSdkInitializationConfigurationBuilder, parameters)
        appLovinSdkInitializationConfigurationBuilder.setMediationProvider("max")

        // A null advertising id gives a one-item list holding an empty string.
        if (parameters.isTestModeEnabled) {
            (parameters.advertisingId ?: "").let { deviceId ->
                appLovinSdkInitializationConfigurationBuilder.setTestDeviceAdvertisingIds(listOf(deviceId))
                MediationUtils.log(LogLevel.DEBUG, "MAds SDK - AppLovin - Enabling Test Mode - DeviceId: $deviceId")
            }
        }

        // Init
        val appLovinSdkConfiguration = AppLovinSdk.SdkInitializationListener {
            onSdkInitialized(it)
        }

        // Returns before initialization ends; completion arrives through the listener above.
        appLovinSdkInstance.initialize(
            appLovinSdkInitializationConfigurationBuilder.build(),
            appLovinSdkConfiguration
        )

        // Assign
        sdk = appLovinSdkInstance
    }

    /**
     * Flattens the lists in standardAdUnitIds and then adds the post-bid ids. For example,
     * standard {banner: [b1, b2]} and post-bid {x: p1} give [b1, b2, p1]. Duplicates are kept, and
     * an empty result leaves setAdUnitIds uncalled.
     */
    private fun selectiveInitialization(builder: AppLovinSdkInitializationConfiguration.Builder, parameters: MediationInitParameters) {
        buildList {
            addAll(parameters.standardAdUnitIds.values.flatten())
            addAll(parameters.postBidAdUnitsIds.values)
        }.apply {
            if (isNotEmpty()) {
                builder.setAdUnitIds(this)
                MediationUtils.log(LogLevel.DEBUG, "MAds SDK - AppLovin - Selective Init with AdUnitIds: ${this.joinToString(",")}")
            }
        }
    }

    override fun showMediationDebugger() {
        // Launched on the main dispatcher, with failures routed to coroutineExceptionHandler. A
        // null sdk does nothing.
        CoroutineScope(Dispatchers.Main + coroutineExceptionHandler).launch {
            sdk?.showMediationDebugger()
        }
    }

    /**
     * The configuration is not read; any completion of the init callback counts as success.
     */
    private fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        mediationInitializationSuccess()
    }
}
