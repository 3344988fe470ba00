package com.velsavio.madsandroidsdk

import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdBanner
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.listener.FailureReason
import com.velsavio.madsandroidsdk.base.listener.IMAdsInitializationListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationManagerListener
import com.velsavio.madsandroidsdk.base.manager.AMediationManager
import com.velsavio.madsandroidsdk.config.LogMessages
import com.velsavio.madsandroidsdk.mediation.InitializeSdkJob
import com.velsavio.madsandroidsdk.mediation.Mediation
import com.velsavio.madsandroidsdk.mediation.MediationManagerFactory
import com.velsavio.madsandroidsdk.mediation.MediationState
import com.velsavio.madsandroidsdk.parameters.MAdsSetup
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object MAdsSDK {
    // The manager, user id and policies are the ones MediationState keeps for the 5.1.0 start.
    internal var mediationManager: AMediationManager?
        get() = MediationState.manager
        set(value) { MediationState.manager = value }
    internal var debugLogs = false
    internal var deviceIds: List<String>? = null
    internal var childrenOnlineProtectionPolicy: Boolean?
        get() = MediationState.childrenProtectionEnabled
        set(value) { MediationState.childrenProtectionEnabled = value }
    internal var userId: String?
        get() = MediationState.userId
        set(value) { MediationState.userId = value }
    internal var dataProtectionPolicy: DataProtectionPolicy
        get() = MediationState.dataProtectionPolicy
        set(value) { MediationState.dataProtectionPolicy = value }

    /**
     * Starts the SDK: loads the LiveOps configuration of the setup's key, then initialises the
     * mediation it names. The outcome reaches the listener later.
     */
    fun initialize(setup: MAdsSetup, initializationListener: IMAdsInitializationListener) {
        @Suppress("UNCHECKED_CAST")
        CoroutineScope(Dispatchers.IO).launch(
            block = InitializeSdkJob(setup, MediationState(), initializationListener, null) as suspend CoroutineScope.() -> Unit
        )
    }

    private fun initializeMediation(
        mediation: Mediation,
        dataProtectionPolicy: DataProtectionPolicy,
        parameters: MediationInitParameters,
        mediationManagerListener: IMediationManagerListener
    ) {
        // Before initializing the mediation SDK, we must ensure that it hasn't been previously initialized.
        mediationManager?.let {
            // A second start while initialization is in progress returns without ever notifying
            // this call's listener.
            if (it.isInitializing()) {
                // If the mediation sdk is already being initialized
                return
            } else if (it.isInitialized()) {
                // If the mediation sdk is already initialized
                if (mediation == it.mediation) {
                    MediationUtils.logFromMessages(
                        LogLevel.DEBUG,
                        LogMessages.ONMEDIATIONINITIALIZED,
                        mediation.name
                    )
                    mediationManagerListener.onMediationInitialized()
                } else {
                    val errorMessage = "The MAds SDK has already initialized using another mediation."
                    MediationUtils.logFromMessages(
                        LogLevel.DEBUG,
                        LogMessages.ONMEDIATIONFAILEDTOINITIALIZE,
                        mediation.name,
                        errorMessage
                    )
                    mediationManagerListener.onMediationFailedToInitialize(
                        FailureReason.MediationAlreadyInitialized,
                        errorMessage
                    )
                }
                return
            }
        }

        // Let's find and initialize the desired Mediation.
        val mediationManager = MediationManagerFactory.create(mediation)

        mediationManager?.let {
            // The manager is stored before initialize() is called, so a repeat start during
            // initialization reaches the isInitializing() check above.
            this.mediationManager = it

            // Defines the data protection policy to be followed by the SDK.
            this.dataProtectionPolicy = dataProtectionPolicy

            // Defines the children online protection policy to be followed by the SDK.
            childrenOnlineProtectionPolicy = parameters.childrenProtectionEnabled
            it.initialize(parameters, mediationManagerListener)
        } ?: run {
            // The field keeps whatever manager it held before, which may be a previous one that is
            // neither initializing nor initialized.
            val errorMessage = "MAds ${mediation.name} Mediation Adapter not found."
            MediationUtils.logFromMessages(
                LogLevel.ERROR,
                LogMessages.ONMEDIATIONFAILEDTOINITIALIZE,
                mediation.name,
                errorMessage
            )
            mediationManagerListener.onMediationFailedToInitialize(
                FailureReason.MediationNotAvailable,
                errorMessage
            )
        }
    }

    @JvmStatic
    fun getMediationName(): String {
        // Returns an empty string until a manager exists.
        val mediationName = mediationManager?.mediation?.mediationName ?: ""
        MediationUtils.logFromMessages(
            LogLevel.ERROR,
            LogMessages.GETMEDIATIONNAME,
            mediationName
        )
        return mediationName
    }

    fun getOrCreateBannerAd(
        adUnitId: String,
        adEventLister: IMediationAdBannerEventListener
    ): IMediationAdBanner? {
        // Before startMediation creates a manager this returns null, so callers must handle null.
        // The interstitial and rewarded variants behave the same way.
        mediationManager?.let { return it.getOrCreateBannerAd(adUnitId, adEventLister) }
        MediationUtils.logFromMessages(
            LogLevel.ERROR,
            LogMessages.CREATEADFAILED,
            "Banner",
            "The mediation setup hasn't been called yet."
        )
        return null
    }

    fun getOrCreateInterstitialAd(
        adUnitId: String,
        adEventLister: IMediationAdEventListener
    ): IMediationAdInterstitial? {
        mediationManager?.let { return it.getOrCreateInterstitialAd(adUnitId, adEventLister) }
        MediationUtils.logFromMessages(
            LogLevel.ERROR,
            LogMessages.CREATEADFAILED,
            "Interstitial",
            "The mediation setup hasn't been called yet."
        )
        return null
    }

    fun getOrCreateRewardedVideoAd(
        adUnitId: String,
        adEventLister: IMediationAdRewardedVideoEventListener
    ): IMediationAdRewardedVideo? {
        mediationManager?.let { return it.getOrCreateRewardedVideoAd(adUnitId, adEventLister) }
        MediationUtils.logFromMessages(
            LogLevel.ERROR,
            LogMessages.CREATEADFAILED,
            "RewardedVideo",
            "The mediation setup hasn't been called yet."
        )
        return null
    }

    /**
     * Returns whether or not the current instance of MAds Mediation SDK has been initialized.
     * @return <code>true</code> if initialized and <code>false</code> otherwise.
     */
    @JvmStatic
    fun isInitialized(): Boolean {
        // Reports false while no manager exists, and also while one is still initializing.
        val isInitialized = mediationManager?.isInitialized() ?: false
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.ISINITIALIZED,
            isInitialized.toString()
        )
        return isInitialized
    }

    /**
     * Function used in order to set the data protection policy for not selling user data for back and future ad requests.
     * @param optOut <code>true</code> if the regulation is required and <code>false</code> otherwise.
     */
    fun setDoNotSellDataProtectionPolicy(optOut: Boolean) {
        val dataProtectionPolicyDoNotSell = DataProtectionPolicyDoNotSell(optOut)
        mediationManager?.setDataProtectionPolicy(dataProtectionPolicyDoNotSell)
        // The policy is kept even without a manager. A later startMediation then overwrites it
        // with its own dataProtectionPolicy argument.
        dataProtectionPolicy = dataProtectionPolicyDoNotSell
    }

    /**
     * Function used to set the data protection policy to be followed for user consent in the
     * European Union according to the General Data Protection Regulation rules.
     *
     * @param optIn Whether the personalized ads or non personalized ads are required.
     * <code>true</code> for personalized and <code>false</code> for non-personalized.
     */
    fun setGDPRDataProtectionPolicy(optIn: Boolean) {
        val dataProtectionPolicyGDPR =
            DataProtectionPolicyGDPR(optIn)
        mediationManager?.setDataProtectionPolicy(dataProtectionPolicyGDPR)
        dataProtectionPolicy = dataProtectionPolicyGDPR
    }

    /**
     * Defines if debug logs will be printed.
     * @param debugLogs boolean enabling debug logs.
     */
    @Synchronized
    fun setLoggingDebug(debugLogs: Boolean) {
        // The flag is kept for later use. Turning it off drops the logger to INFO rather than
        // silencing it.
        this.debugLogs = debugLogs
        if (debugLogs) {
            MediationUtils.setLoggerLevel(LogLevel.DEBUG)
            MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.SETLOGGINGDEBUG)
        } else {
            MediationUtils.setLoggerLevel(LogLevel.INFO)
        }
        mediationManager?.setLoggingDebug(debugLogs)
    }

    /**
     * Function used in order to set the segment name for future ad requests.
     * @param segmentName Name of the segment
     * @param segments the set of parameters for this segment
     */
    fun setSegment(segmentName: String, segments: Map<String, String>) {
        // Nothing is stored here, so a segment set before startMediation has no effect.
        mediationManager?.setSegment(segmentName, segments)
    }

    /**
     * Defines a list of devices that will load test ads during development.
     * @param deviceIds a list containing the ids of the devices that will load test ads.
     */
    fun setTestMode(deviceIds: List<String>) {
        // The ids are kept even when no manager exists yet.
        this.deviceIds = deviceIds
        mediationManager?.setTestMode(deviceIds)
    }

    /**
     * Internal function to force the usage of a network in debug scenarios
     * @param network Name of the network to force
     */
    internal fun setTestNetwork(network: String?) {
        // Not stored, so a call made before startMediation has no effect.
        mediationManager?.setTestNetwork(network)
    }

    /**
     * Function used in order to set the user id for future ad requests.
     * @param userId Identifier for the end user.
     */
    fun setUserId(userId: String) {
        this.userId = userId
        mediationManager?.setUserId(userId)
    }

    /**
     * Method used in order to display the mediations debugger
     */
    fun showMediationDebugger() {
        mediationManager?.showDebugger()
    }

    /**
     * Starts a new Mediation with the specified parameters
     * @param mediation The desired Mediation to be used.
     * @param dataProtectionPolicy The data protection policy in accordance with the user.
     * @param initParameters The parameters for the initialization of the specified Mediation instance.
     * @param mediationManagerListener Will be triggered whenever the process of the MAds Mediation SDK Initialization ends.
     */
    @Synchronized
    fun startMediation(
        mediation: Mediation,
        dataProtectionPolicy: DataProtectionPolicy,
        initParameters: MediationInitParameters,
        mediationManagerListener: IMediationManagerListener
    ) {
        // Logging some useful information.
        MediationUtils.logFromMessages(
            LogLevel.INFO,
            LogMessages.STARTMEDIATION,
            mediation.name,
            "release".uppercase(),
            "2.1.0"
        )

        // @Synchronized holds the object's monitor, so two concurrent starts cannot both pass the
        // checks in initializeMediation and create two managers.
        initializeMediation(mediation, dataProtectionPolicy, initParameters, mediationManagerListener)
    }
}
