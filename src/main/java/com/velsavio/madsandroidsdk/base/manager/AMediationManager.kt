/*
 * Drives one mediation's startup and caches its ad objects. initialize checks the context and the
 * parameters, records the listener, and pushes logging, privacy, segment and test settings through
 * the abstract hooks. It then launches initMediation on the main dispatcher. The subclass finishes
 * by calling mediationInitializationSuccess, while an exception in that coroutine fails
 * initialisation instead. The two flags and the pending listener are the state these paths share,
 * and whichever path runs first clears the listener, so the listener hears only one outcome. Ads
 * live in one map keyed by format and ad unit, so repeated requests return the same object.
 */
package com.velsavio.madsandroidsdk.base.manager

import android.content.Context
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdBanner
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdMREC
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.listener.FailureReason
import com.velsavio.madsandroidsdk.base.listener.IMAdsInitializationListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.listener.InitializationFailure
import com.velsavio.madsandroidsdk.config.LogMessages
import com.velsavio.madsandroidsdk.mediation.Mediation
import com.velsavio.madsandroidsdk.mediation.MediationState
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Base of each mediation's manager (a Kotlin object found by reflection). It runs the
 * initialisation, applies the settings through the mediation's hooks and hands out one ad object
 * per format and ad unit.
 */
abstract class AMediationManager {
    abstract val mediation: Mediation
    abstract val version: String

    /**
     * Set only by mediationInitializationSuccess; nothing in this class sets it back to false.
     */
    private var initialized = false
    /**
     * True from a valid initialize call until success or a failure in the init coroutine. A call
     * that fails the context or validation check never sets it.
     */
    private var initializing = false
    /**
     * Pending listener. Whichever of success or the init exception handler runs first clears it,
     * so the outcome is delivered once.
     */
    private var initializationListener: IMAdsInitializationListener? = null
    /**
     * Ad cache keyed as format plus ad unit. Unit "abc" is stored as "Banner-abc" for a banner and
     * "MREC-abc" for an MREC, so the two are separate entries. Values are typed Any and cast on
     * the way out.
     */
    private val ads = HashMap<String, Any>()

    /**
     * Logs any uncaught coroutine failure with the mediation name. The init handler also calls it
     * before failing initialisation.
     */
    val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        MediationUtils.log(LogLevel.ERROR, "MAds SDK - ${mediation.name} - ${throwable.message} ❌")
    }

    internal fun isInitialized() = initialized

    internal fun isInitializing() = initializing

    /**
     * Applies the setup's choices, then starts the mediation's own SDK on the main thread. Success
     * comes back through mediationInitializationSuccess.
     */
    internal fun initialize(parameters: MediationInitParameters, listener: IMAdsInitializationListener) {
        // The context comes from MediationUtils, not from the caller. With none, initialisation
        // fails before any hook runs.
        val context = MediationUtils.context
        if (context == null || !validateMediationInitParameters(parameters)) {
            // When both checks fail, the context check wins, so the message names the missing
            // context.
            val message = if (context == null) "Context not available." else "Invalid ${mediation.name} initialization parameters."
            MediationUtils.logFromMessages(LogLevel.ERROR, LogMessages.ONMEDIATIONFAILEDTOINITIALIZE, mediation.name, message)
            // Both failure kinds report InvalidMediation, and the flags and stored listener are
            // left untouched.
            MediationState.failInitialization(InitializationFailure(FailureReason.InvalidMediation, message), listener)
            return
        }
        // Set before the hooks and the launch, so isInitializing reports true while the settings
        // are still being applied.
        initializing = true
        initializationListener = listener
        setLoggingDebug(parameters.isDebugLogsEnabled)
        // The policy is read from MediationState, not from the parameters.
        setMediationDataProtectionPolicy(MediationState.dataProtectionPolicy)
        parameters.childrenProtectionEnabled?.let { setMediationChildrenOnlinePrivacyProtection(it) }
        // Segments are applied only when a segment name is set. Null values are dropped, so
        // {tier=gold, cohort=null} becomes {tier=gold}, and a missing map becomes empty.
        parameters.setup.mediationSegmentName?.let { name ->
            setMediationSegments(name, parameters.setup.mediationSegments.orEmpty().filterValues { it != null }.mapValues { it.value!! })
        }
        // Test mode receives the single device id that the subclass derives from the parameters.
        if (parameters.isTestModeEnabled) {
            setMediationTestMode(getMediationTestDeviceId(parameters))
        }
        // An exception from the mediation's own start fails the pending initialisation.
        val initExceptionHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
            coroutineExceptionHandler.handleException(coroutineContext, throwable)
            // A null listener means success or an earlier failure was already reported, so nothing
            // more is sent beyond the log.
            val pending = initializationListener ?: return@CoroutineExceptionHandler
            initializing = false
            initializationListener = null
            // The failure text is the throwable's message, or its toString when the message is
            // null.
            MediationState.failInitialization(InitializationFailure(FailureReason.InvalidMediation, throwable.message ?: throwable.toString()), pending)
        }
        // A fresh scope is created on each call, tied to no lifecycle. initMediation runs on the
        // main thread and may suspend.
        CoroutineScope(Dispatchers.Main + initExceptionHandler).launch {
            initMediation(context, parameters)
        }
    }

    /**
     * The subclass calls this when its SDK is ready. It sets the flags even when no listener is
     * pending, but it notifies only once.
     */
    protected fun mediationInitializationSuccess() {
        initializing = false
        initialized = true
        MediationUtils.logFromMessages(LogLevel.INFO, LogMessages.ONMEDIATIONINITIALIZED, mediation.name)
        val listener = initializationListener ?: return
        initializationListener = null
        // The listener is called on the main thread, posted as a new coroutine rather than invoked
        // inline.
        CoroutineScope(Dispatchers.Main).launch { listener.onInitialized() }
    }

    fun getUserId(): String? = MediationState.userId

    internal fun setLoggingDebug(enabled: Boolean) = setMediationLoggingDebug(enabled)

    fun setDataProtectionPolicy(policy: DataProtectionPolicy) = setMediationDataProtectionPolicy(policy)

    fun setSegment(name: String, segments: Map<String, String>) = setMediationSegments(name, segments)

    /**
     * Passes each device id to setMediationTestMode in turn; an empty list changes nothing.
     */
    fun setTestMode(deviceIds: List<String>) = deviceIds.forEach { setMediationTestMode(it) }

    /**
     * Only logs the network; no mediation hook is called.
     */
    fun setTestNetwork(network: String?) {
        MediationUtils.log(LogLevel.DEBUG, "MAds SDK - ${mediation.name} - Test Network: $network")
    }

    fun setUserId(userId: String) = setMediationUserId(userId)

    fun showDebugger() = showMediationDebugger()

    /**
     * getOrPut creates the ad on the first request only. Later calls return the cached ad, and the
     * listener passed then is not used.
     */
    fun getOrCreateBannerAd(adUnitId: String, listener: IMediationAdBannerEventListener) =
        ads.getOrPut("Banner-$adUnitId") { createMediationBannerAd(adUnitId, listener) } as IMediationAdBanner

    fun getOrCreateMRECAd(adUnitId: String, listener: IMediationAdBannerEventListener) =
        ads.getOrPut("MREC-$adUnitId") { createMediationMRECAd(adUnitId, listener) } as IMediationAdMREC

    fun getOrCreateInterstitialAd(adUnitId: String, listener: IMediationAdEventListener) =
        ads.getOrPut("Interstitial-$adUnitId") { createMediationInterstitialAd(adUnitId, listener) } as IMediationAdInterstitial

    fun getOrCreateRewardedVideoAd(adUnitId: String, listener: IMediationAdRewardedVideoEventListener) =
        ads.getOrPut("RewardedVideo-$adUnitId") { createMediationRewardedVideoAd(adUnitId, listener) } as IMediationAdRewardedVideo

    /**
     * Delegates to getOrCreateRewardedVideoAd, so it also creates the ad on the first call.
     */
    fun getRewardedVideoAd(adUnitId: String, listener: IMediationAdRewardedVideoEventListener) =
        getOrCreateRewardedVideoAd(adUnitId, listener)

    protected abstract fun createMediationBannerAd(adUnitId: String, listener: IMediationAdBannerEventListener): IMediationAdBanner

    protected abstract fun createMediationInterstitialAd(adUnitId: String, listener: IMediationAdEventListener): IMediationAdInterstitial

    protected abstract fun createMediationMRECAd(adUnitId: String, listener: IMediationAdBannerEventListener): IMediationAdMREC

    protected abstract fun createMediationRewardedVideoAd(adUnitId: String, listener: IMediationAdRewardedVideoEventListener): IMediationAdRewardedVideo

    protected abstract fun setMediationDataProtectionPolicy(policy: DataProtectionPolicy)

    protected abstract fun setMediationChildrenOnlinePrivacyProtection(enabled: Boolean)

    protected abstract fun setMediationSegments(name: String, segments: Map<String, Any>)

    protected abstract fun setMediationUserId(userId: String)

    /**
     * Returning false makes initialize fail with InvalidMediation before any setting is applied.
     */
    protected abstract fun validateMediationInitParameters(parameters: MediationInitParameters): Boolean

    protected abstract fun setMediationLoggingDebug(enabled: Boolean)

    protected abstract fun getMediationTestDeviceId(parameters: MediationInitParameters): String

    protected abstract fun setMediationTestMode(mode: String)

    /**
     * Initialisation succeeds only through mediationInitializationSuccess, which this must lead
     * to. An exception thrown here fails it through the init handler.
     */
    protected abstract suspend fun initMediation(context: Context, parameters: MediationInitParameters)

    protected abstract fun showMediationDebugger()
}
