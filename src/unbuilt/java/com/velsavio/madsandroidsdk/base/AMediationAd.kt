/*
 * Runs one placement's ad through a load, show and destroy state machine and passes every outcome
 * to an event listener. The entry points loadAd, showAd and destroyAd check currentState under the
 * instance monitor and set the next state. They then hand the network work to subclass suspend
 * hooks on the IO scope: preLoad then load, show, and destroy. Adapters report back through
 * onAdLoaded, onAdShown, onAdShowFailed and the other callbacks, which update state and ad info
 * and relay each event on the main scope. A load is bounded by a timer, and if it fires first the
 * load fails and its job is cancelled.
 */
package com.velsavio.madsandroidsdk.base

import android.app.Activity
import android.content.Context
import com.velsavio.madsandroidsdk.MAdsSDK
import com.velsavio.madsandroidsdk.base.interfaces.AMediationAdBase
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.utils.Configs
import com.velsavio.madsandroidsdk.utils.LogMessages
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal abstract class AMediationAd(
    placement: String,
    listener: IMediationAdEventListener
) : AMediationAdBase(placement, listener) {

    /** This [Job] is related to the load.  **/
    private var loadJob: Job? = null

    // MARK: Ad Final State
    val isAdReadyForDisplay: Boolean
        /**
         * True only when both the state and the subclass agree. For example, state Ready with
         * isAdReady false gives false, and so does state Dismissed with isAdReady true.
         */
        @Synchronized
        get() = (this.currentState == AdState.Hidden || this.currentState == AdState.Ready) && this.isAdReady

    @Synchronized
    override fun destroyAd() {
        // Moving to Created first makes any late adapter callback a no-op, because onAdLoaded and
        // onAdLoadFailed require Loading and onAdShown requires Displaying.
        this.setAdCurrentState(AdState.Created)
        this.resetTimer()

        // Cancels an in-flight preLoad or load so it stops working on an ad that has been torn
        // down.
        this.loadJob?.cancel()
        this.loadJob = null

        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.DESTROYAD,
            adFormat.name,
            getCompletePlacementForLog(currentLoadedAdInfo),
            currentLoadedAdInfo.networkName
        )

        // With the info cleared and the state at Created, a later showAd is rejected until a new
        // load succeeds.
        this.requestId = ""
        this.currentLoadedAdInfo = MediationAdInfo()
        this.currentShowParams = null

        // Resource release runs asynchronously, so destroyAd returns before the adapter's destroy
        // has finished.
        coroutineIO.launch { destroy() }
    }

    /*
    Defines if the ad is ready to be displayed.
     */
    override fun isReady(): Boolean {
        val isReady = isAdReadyForDisplay
        MediationUtils.log(LogLevel.DEBUG, "$adFormat - IsReady: $isReady")
        return isReady
    }

    /**
     * This is the main method to load ads on Mediation SDK. Asynchronously executed. Once the ad is loaded,
     * the result is reported through the ad event listener.
     * @param loadParameters [AdLoadParameters]
     */
    @Synchronized
    override fun loadAd(loadParameters: AdLoadParameters) {
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.LOADAD,
            adFormat.name,
            getCompletePlacementForLog(MediationAdInfo())
        )

        // Early rejections report through reportLoadFailure directly, which notifies the listener
        // without touching the state.
        if (!this.mediationManager.isInitialized) {
            this.reportLoadFailure(MediationAdInfo(), " The Mediation is not initialised yet")
            return
        }

        // A duplicate load is dropped silently, and the listener gets no callback for it.
        if (this.currentState == AdState.Loading) {
            MediationUtils.log(LogLevel.DEBUG, "$adFormat - Loading - Already loading an Ad. Current State: ${this.currentState}")
            return
        }

        if (this.currentState == AdState.Displaying || this.currentState == AdState.Displayed) {
            this.reportLoadFailure(MediationAdInfo(), " The Mediation can't load a new ad while it is still showing another")
            return
        }

        // No new request is made, and the already-loaded ad info is reported to the listener
        // again.
        if (this.isAdReadyForDisplay) {
            // If the ad is already ready we just report it as loaded again
            MediationUtils.log(
                LogLevel.DEBUG,
                "$adFormat - Loading - Ad already ready to show - IsReady: $isAdReadyForDisplay"
            )
            this.coroutineMain.launch { this@AMediationAd.adEventListener.onAdLoaded(this@AMediationAd.currentLoadedAdInfo) }
            return
        }

        this.setAdCurrentState(AdState.Loading)
        this.currentLoadedAdInfo = MediationAdInfo()
        this.currentShowParams = null

        // The timer starts before the context check. If the context is null, onAdLoadFailed sees
        // Loading, moves to Failed and resets this timer.
        this.setAdTaskTimer(Configs.loadAdTimeout) { handleLoadTimeout(this) }

        val context = MediationUtils.context

        if (context == null) {
            this.onAdLoadFailed(MediationAdInfo(), " Context not available")
            return
        }

        // preLoad and load run in sequence in one coroutine. The job is kept so that destroyAd and
        // the timeout handler can cancel it.
        this.loadJob = coroutineIO.launch {
            preLoad(context, loadParameters)

            load(context, loadParameters)
        }
    }

    /**
     * The subclass's own readiness. It counts only together with a Hidden or Ready state in
     * isAdReadyForDisplay.
     */
    abstract val isAdReady: Boolean

    // Load Methods
    /**
     * This is the general method used for the callback of [loadAd].
     * It is a suspend function, launched on the IO coroutine scope after [preLoad].
     * This should be implemented in the adapter and call the adapter ad loading methods.
     * @param context [Context]
     * @param loadParameters [AdLoadParameters]
     */
    abstract suspend fun load(
        context: Context,
        loadParameters: AdLoadParameters
    )

    /**
     * Optional hook that runs before load in the same coroutine. It does nothing by default.
     */
    open suspend fun preLoad(
        context: Context,
        loadParameters: AdLoadParameters
    ) {
    }

    // Show Methods
    @Synchronized
    override fun showAd(showParameters: AdShowParameters) {
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.SHOWAD,
            adFormat.name,
            getCompletePlacementForLog(currentLoadedAdInfo),
            currentLoadedAdInfo.networkName
        )

        val entryPointId = showParameters.entryPointId

        // A repeated show for the same entry point is ignored silently. A different entry point is
        // rejected and the state stays as it is.
        if (currentState == AdState.Displaying || currentState == AdState.Displayed) {
            if (currentEntryPointId != entryPointId) {
                reportShowRejected(
                    " The ad is not ready to be displayed",
                    entryPointId
                )
                return
            }

            MediationUtils.log(LogLevel.DEBUG, "$adFormat - Showing - The ad is already being displayed.")
            return
        }

        if (!isAdReadyForDisplay) {
            reportShowRejected(" The ad is not ready to be displayed", entryPointId)
            return
        }

        // The state is set before the context check, so a null context moves it on from Displaying
        // to Failed through onAdShowFailed.
        this.setAdCurrentState(AdState.Displaying)
        this.currentShowParams = showParameters
        val context = MediationUtils.context

        if (context == null) {
            onAdShowFailed(currentLoadedAdInfo, " Context not available", entryPointId)
            return
        }

        // An Activity context goes to the abstract show on the IO scope with the parameters. Any
        // other context goes to show(context) on the main scope without them.
        if (context is Activity) { // Activity Only
            coroutineIO.launch {
                show(context, showParameters)
            }
        } else { // Non-Activity context
            coroutineMain.launch {
                show(context)
            }
        }
    }

    abstract suspend fun show(
        activity: Activity,
        showParameters: AdShowParameters
    )

    /**
     * Default for non-Activity contexts. It does nothing, so the state stays Displaying unless a
     * subclass overrides it.
     */
    internal open suspend fun show(
        context: Context
    ) {
    }

    open suspend fun showSurface(
        context: Context,
        showParameters: AdShowParameters
    ) {
    }

    // Destroy methods
    /**
     * This method is used to release the necessary components to avoid memory leaks.
     * It is a suspend function, launched on the IO coroutine scope from [destroyAd].
     */
    abstract suspend fun destroy()

    // Internal Listeners Called on the SDK Adapters Implementations
    @Synchronized
    fun onAdLoaded(adInfo: MediationAdInfo) {
        // Results are dropped unless a load is pending, so callbacks that arrive after a timeout,
        // a failure or destroyAd have no effect.
        if (this.currentState != AdState.Loading) return

        this.setAdCurrentState(AdState.Ready)
        this.resetTimer()

        // A request id exists only after a successful load. Failure and destroy reset it to empty.
        this.requestId = generateRequestId()

        // The job reference is dropped but not cancelled, because the load coroutine may still be
        // returning.
        this.loadJob = null

        this.currentLoadedAdInfo = adInfo

        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.ONADLOADED,
            adFormat.name,
            getCompletePlacementForLog(adInfo),
            adInfo.networkName
        )

        this.coroutineMain.launch { adEventListener.onAdLoaded(adInfo) }
    }

    @Synchronized
    fun onAdLoadFailed(adInfo: MediationAdInfo, error: String?) {
        // The same Loading guard as onAdLoaded, so the timeout handler and a late adapter failure
        // cannot report twice.
        if (this.currentState != AdState.Loading) return

        this.setAdCurrentState(AdState.Failed)
        this.resetTimer()

        this.requestId = ""

        this.loadJob = null

        this.currentLoadedAdInfo = adInfo

        reportLoadFailure(adInfo, error)
    }

    @Synchronized
    fun onAdShown(adInfo: MediationAdInfo) {
        // Only a show that showAd started counts, which makes repeated shown callbacks no-ops.
        if (this.currentState != AdState.Displaying) return

        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.ONADSHOWN,
            adFormat.name,
            getCompletePlacementForLog(adInfo),
            adInfo.networkName,
            currentEntryPointId
        )

        this.setAdCurrentState(AdState.Displayed)
        this.currentLoadedAdInfo = adInfo

        this.coroutineMain.launch { adEventListener.onAdShown(adInfo, currentEntryPointId) }
    }

    /**
     * Needs to be called by the Ad Network when the Ad is not displayed due to an error
     * @param error String
     */
    @Synchronized
    fun onAdShowFailed(
        adInfo: MediationAdInfo,
        error: String?,
        entryPointId: String? = null
    ) {
        MediationUtils.logFromMessages(
            LogLevel.WARN,
            LogMessages.ONADSHOWFAILED,
            adFormat.name,
            getCompletePlacementForLog(adInfo),
            adInfo.networkName,
            error ?: "",
            currentEntryPointId
        )

        // There is no state guard here. Requests that showAd rejects go through
        // reportShowRejected instead and leave the state as it is.
        this.setAdCurrentState(AdState.Failed)
        // The state becomes Failed, so isAdReadyForDisplay is false and a new loadAd is needed
        // before showing again.
        this.currentLoadedAdInfo = adInfo

        // A null error gets a default message, and a null entry point falls back to
        // currentEntryPointId.
        this.coroutineMain.launch {
            adEventListener.onAdShowFailed(
                adInfo, error ?: "Unable to show the Ad - No given error from mediation.",
                entryPointId ?: currentEntryPointId
            )
        }
    }

    /**
     * Has no lock of its own and is called only from the synchronized showAd. The state is left
     * untouched so that the current ad stays usable.
     */
    private fun reportShowRejected(error: String, entryPointId: String?) {
        val adInfo = currentLoadedAdInfo
        MediationUtils.logFromMessages(
            LogLevel.WARN,
            LogMessages.ONADSHOWFAILED,
            adFormat.name,
            getCompletePlacementForLog(adInfo),
            adInfo.networkName,
            error,
            currentEntryPointId
        )
        this.coroutineMain.launch {
            adEventListener.onAdShowFailed(adInfo, error, entryPointId ?: currentEntryPointId)
        }
    }

    /**
     * Only logs and relays the click. It does not change state and takes no lock.
     */
    fun onAdClicked(adInfo: MediationAdInfo) {
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.ONADCLICKED,
            adFormat.name,
            getCompletePlacementForLog(adInfo),
            adInfo.networkName,
            currentEntryPointId
        )

        this.coroutineMain.launch { adEventListener.onAdClicked(adInfo, currentEntryPointId) }
    }

    fun onAdImpressionRegistered(adInfo: MediationAdInfo, currency: String, revenue: Double) {
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.ONADIMPRESSIONREGISTERED,
            adFormat.name,
            getCompletePlacementForLog(adInfo),
            adInfo.networkName,
            "$currency $revenue",
            currentEntryPointId
        )

        // Currency and revenue are wrapped as they arrive, with no conversion, before they go to
        // the listener.
        val impressionInfo = ImpressionData(currency, revenue)
        this.coroutineMain.launch {
            this@AMediationAd.adEventListener.onAdImpressionRegistered(
                adInfo,
                impressionInfo,
                currentEntryPointId
            )
        }
    }

    @Synchronized
    fun onAdDismissed(adInfo: MediationAdInfo) {
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.ONADDISMISSED,
            adFormat.name,
            getCompletePlacementForLog(adInfo),
            adInfo.networkName,
            currentEntryPointId
        )

        // Has no state guard. Dismissed is neither Hidden nor Ready, so showAd rejects the ad
        // afterwards, and loadAd is free to start a new load.
        this.setAdCurrentState(AdState.Dismissed)
        this.coroutineMain.launch { adEventListener.onAdDismissed(adInfo, currentEntryPointId) }
    }

    /**
     * Only logs and notifies the listener. A null error is replaced with a default message in both
     * the log and the callback.
     */
    @Synchronized
    fun reportLoadFailure(
        adInfo: MediationAdInfo,
        error: String?
    ) {
        MediationUtils.logFromMessages(
            LogLevel.WARN,
            LogMessages.ONADLOADFAILED,
            adFormat.name,
            getCompletePlacementForLog(adInfo),
            error ?: " No Ad returned from the mediation."
        )

        this.coroutineMain.launch {
            adEventListener.onAdLoadFailed(
                adInfo,
                error ?: " No Ad returned from the mediation."
            )
        }
    }

    companion object {
        private fun generateRequestId(): String {
            // Joins the SDK user id, "@" and the current epoch milliseconds, so two loads in the
            // same millisecond share an id.
            return "${MAdsSDK.userId}@${System.currentTimeMillis()}"
        }

        private fun handleLoadTimeout(mediationAd: AMediationAd) = synchronized(mediationAd) {
            // onAdLoadFailed clears the job reference, so keep it to cancel it afterwards
            val loadJob = mediationAd.loadJob
            // If the load has already finished or been destroyed, the state is not Loading and
            // this does nothing. In that case the saved job is already null, so the cancel below
            // does nothing too.
            mediationAd.onAdLoadFailed(
                MediationAdInfo(),
                " The adapter failed due to load timeout"
            )
            loadJob?.cancel()
            mediationAd.loadJob = null
        }
    }
}
