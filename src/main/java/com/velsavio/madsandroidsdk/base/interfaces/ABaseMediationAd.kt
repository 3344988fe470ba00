/*
 * Tracks one ad unit's lifecycle in currentState; loadAd, the mediation callbacks, showAd and
 * destroyAd change that state under the object's monitor. loadAd either answers at once from a
 * ready ad, or stamps a new request id, starts the timeout and runs the subclass's mediationLoadAd
 * on the main dispatcher after any retry back-off. A failed load calls loadAd again with a higher
 * retry counter. Subclasses implement the mediation hooks and call the on* callbacks; each
 * callback logs, may report a sampled event and forwards to the listener. Coroutines run on two
 * supervisor scopes whose handler logs uncaught errors.
 */
package com.velsavio.madsandroidsdk.base.interfaces

import android.app.Activity
import android.content.Context
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.ImpressionData
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.manager.AMediationManager
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.config.FirstEcpmTrackingCoroutine
import com.velsavio.madsandroidsdk.config.LogMessages
import com.velsavio.madsandroidsdk.events.helper.DatadogEventBuilder
import com.velsavio.madsandroidsdk.events.helper.LoadStartReporter
import com.velsavio.madsandroidsdk.events.helper.LoadSuccessReporter
import com.velsavio.madsandroidsdk.events.helper.ReportLoadFailure
import com.velsavio.madsandroidsdk.events.helper.ShowFailureReporter
import com.velsavio.madsandroidsdk.events.helper.ShowSuccessReporter
import com.velsavio.madsandroidsdk.mediation.MediationState
import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AAdShowParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.utils.Utils
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base of every ad object of a mediation: the load / show state, the load timeout, the retries of
 * a failed load (up to the ad unit's retry limit, with back-off), the callbacks to the game's
 * listener and the ad events for the metrics.
 */
abstract class ABaseMediationAd(val adUnitId: String, private val adEventListener: IMediationAdEventListener) : IMediationAd {

    /**
     * Idle before a load and after a failure, a dismissal or destroy. Loading runs from
     * startLoading until the outcome, Ready follows a successful load, and Displaying lasts from
     * showAd until a dismissal or a show failure.
     */
    enum class AdState { Idle, Loading, Ready, Displaying, Hidden }

    abstract val adFormat: AdFormat

    var currentState = AdState.Idle
        private set
    var currentLoadParams: AAdLoadParameters? = null
        private set
    var currentShowParams: AAdShowParameters? = null
        private set
    /**
     * Placeholder with no network data; startLoading replaces it for each new request, and a
     * successful load replaces it with the mediation's info.
     */
    var currentLoadedAdInfo = MediationAdInfo(this)
        private set
    /**
     * Has the form "<userId>@<random UUID>"; with no user id it becomes "@<uuid>".
     */
    var currentRequestId = ""
        private set
    val currentEntryPointId: String?
        get() = currentShowParams?.entryPointId

    /**
     * True when adUnitId is among the values of the post-bid map; Configs is read again on each
     * access.
     */
    val isPostBidAd: Boolean
        get() = Configs.getPostBidAdUnitIds().containsValue(adUnitId)
    val adUnitTypeName: String
        get() = if (isPostBidAd) "PostBid" else "Standard"

    /**
     * The running load coroutine, kept so that destroyAd can cancel it; setJob replaces it without
     * cancelling the old one.
     */
    private var job: Job? = null
    /**
     * The timeout coroutine of the current load; every new load and every outcome cancels it.
     */
    private var loadTimer: Job? = null
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        MediationUtils.log(LogLevel.ERROR, "$adFormat - AdUnitId: $adUnitId - ${throwable.message} ❌")
    }
    /**
     * SupervisorJob keeps one failed child from cancelling the scope or its other children.
     */
    private val coroutineIO = CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)
    private val coroutineMain = CoroutineScope(SupervisorJob() + Dispatchers.Main + exceptionHandler)

    abstract fun getMediationManager(): AMediationManager

    abstract suspend fun mediationLoadAd(context: Context, loadParameters: AAdLoadParameters)

    abstract suspend fun mediationShowAd(activity: Activity, showParameters: AdShowParameters)

    abstract suspend fun mediationDestroyAd()

    abstract fun isMediationAdReady(): Boolean

    /**
     * Called with each impression's revenue; by default it does nothing.
     */
    open fun mediationSetPostBidFloorFromRevenue(revenue: Double) {}

    fun getCoroutineIO() = coroutineIO

    fun getCoroutineMain() = coroutineMain

    fun setJob(job: Job) {
        this.job = job
    }

    fun setAdCurrentState(state: AdState) {
        currentState = state
    }

    fun setCurrentShowParams(showParameters: AAdShowParameters) {
        currentShowParams = showParameters
    }

    fun isLoading() = currentState == AdState.Loading

    fun isShowing() = currentState == AdState.Displaying

    fun getRequestId() = currentRequestId

    fun getCompleteAdUnitIdInfoForLog(adInfo: MediationAdInfo?) =
        "$adUnitId${adInfo?.networkPlacement?.let { " ($it)" } ?: ""}"

    internal fun isPostBidAdUnit() = isPostBidAd

    internal fun getCurrentAdInfo() = currentLoadedAdInfo

    /**
     * Both conditions are needed: this object's state must be Ready and the mediation SDK must
     * report the ad ready.
     */
    override fun isReady(): Boolean = synchronized(this) { currentState == AdState.Ready && isMediationAdReady() }

    @Synchronized
    override fun loadAd(loadParameters: AAdLoadParameters) {
        // A ready ad answers the load at once with the stored info; no request is made and the
        // state stays Ready.
        if (isReady()) {
            internalOnAdLoaded(currentLoadedAdInfo)
            return
        }
        // Stops here when a load is already running or the mediation is not initialised.
        if (!canStartLoading(loadParameters)) return
        // A missing context fails the load before startLoading, so the state and request id stay
        // unchanged.
        val context = MediationUtils.context ?: run {
            internalOnAdLoadFailed(MediationAdInfo(this), true, " Context not available")
            return
        }
        startLoading(loadParameters)
        // The back-off waits on the IO scope; only the SDK load itself switches to the main
        // thread.
        setJob(
            coroutineIO.launch {
                delayLoadRetry(loadParameters)
                withContext(Dispatchers.Main) { mediationLoadAd(context, loadParameters) }
            }
        )
    }

    /**
     * A load starts only when the mediation is initialised and no load is running.
     */
    fun canStartLoading(loadParameters: AAdLoadParameters): Boolean {
        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.LOADAD, adFormat.name, adUnitTypeName, adUnitId)
        // A duplicate request while loading returns without any callback, so its caller hears only
        // the running load's outcome.
        if (isLoading()) return false
        if (!getMediationManager().isInitialized()) {
            // Only a first attempt notifies the listener here; a retry that finds the mediation
            // uninitialised fails silently.
            internalOnAdLoadFailed(MediationAdInfo(this), !loadParameters.isRetrying, " The MAds SDK is not initialized")
            return false
        }
        return true
    }

    fun startLoading(loadParameters: AAdLoadParameters) {
        currentLoadParams = loadParameters
        // This must come before the new MediationAdInfo(this), which reads currentRequestId and so
        // carries the new id.
        currentRequestId = "${MediationState.userId ?: ""}@${UUID.randomUUID()}"
        currentLoadedAdInfo = MediationAdInfo(this)
        setAdCurrentState(AdState.Loading)
        // Restarts the timeout for this request before the load is launched.
        resetLoadTimer()
        report(LoadStartReporter(this, null))
    }

    /**
     * Waits before a retried load: 100 ms doubled for each earlier retry. Returns the wait.
     */
    suspend fun delayLoadRetry(loadParameters: AAdLoadParameters): Long {
        // A retry with retryCounter n passes n - 1 to the back-off; a first load waits 0 ms.
        val delayMillis = if (loadParameters.isRetrying) Utils.calculateExponentialBackoffDelay(loadParameters.retryCounter - 1) else 0
        delay(delayMillis)
        return delayMillis
    }

    /**
     * Fails a load that has not answered within the ad unit's load timeout.
     */
    open fun resetLoadTimer() {
        loadTimer?.cancel()
        // With no timeout configured, no timer runs and a load may wait indefinitely for its
        // answer.
        val timeout = Configs.getLoadTimeout(adUnitId) ?: return
        loadTimer = coroutineIO.launch {
            // The timeout is in seconds: a value of 5 waits 5000 ms.
            delay((timeout * 1000).toLong())
            // The check skips loads that already ended. The path goes through onAdLoadFailed, so
            // subclass overrides and sendLoadFailCallback still apply.
            if (isLoading()) onAdLoadFailed(currentLoadedAdInfo, " Load timeout")
        }
    }

    /**
     * Decides whether a load failure reaches the listener; the default is true.
     */
    open fun sendLoadFailCallback(loadParameters: AAdLoadParameters) = true

    fun internalOnAdLoaded(adInfo: MediationAdInfo) {
        synchronized(this) {
            loadTimer?.cancel()
            currentLoadedAdInfo = adInfo
            // Only Loading or Idle move to Ready, so a late load answer does not override
            // Displaying.
            if (currentState == AdState.Loading || currentState == AdState.Idle) setAdCurrentState(AdState.Ready)
        }
        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.ONADLOADED, adFormat.name, adUnitTypeName, getCompleteAdUnitIdInfoForLog(adInfo), adInfo.networkName)
        report(LoadSuccessReporter(this, null))
        // The listener is called outside the lock.
        adEventListener.onAdLoaded(adInfo)
    }

    /**
     * Retries while the ad unit's retry limit allows; notify says whether the listener hears of
     * this failure.
     */
    fun internalOnAdLoadFailed(adInfo: MediationAdInfo, notify: Boolean, error: String?) {
        // Read before the state change, so the retry below reuses the parameters of the load that
        // failed.
        val loadParameters = currentLoadParams
        synchronized(this) {
            loadTimer?.cancel()
            // Only Loading falls back to Idle, so a late failure leaves a Ready or Displaying ad
            // as it is.
            if (currentState == AdState.Loading) setAdCurrentState(AdState.Idle)
        }
        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.ONADLOADFAILED, adFormat.name, adUnitTypeName, adUnitId, error)
        report(ReportLoadFailure(this, null))
        if (notify) adEventListener.onAdLoadFailed(adInfo, error)
        // With a retry limit of 2 and a counter of 0, failures lead to loads with counters 1 and
        // 2, and then stop. A limit of 0 never retries. Retries happen even when the listener was
        // not notified.
        if (loadParameters != null && loadParameters.retryCounter < Configs.getRetryLimit(adUnitId)) {
            loadParameters.setRetryCounter(loadParameters.retryCounter + 1)
            // The retry goes through loadAd again; the state is now Idle, so canStartLoading lets
            // it proceed, and the same monitor is re-entered.
            loadAd(loadParameters)
        }
    }

    open fun onAdLoaded(adInfo: MediationAdInfo) = internalOnAdLoaded(adInfo)

    open fun onAdLoadFailed(adInfo: MediationAdInfo, error: String?) {
        // When no load parameters exist, the listener is always notified.
        internalOnAdLoadFailed(adInfo, currentLoadParams?.let { sendLoadFailCallback(it) } ?: true, error)
    }

    @Synchronized
    override fun showAd(showParameters: AdShowParameters) {
        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.SHOWAD, adFormat.name, adUnitTypeName, getCompleteAdUnitIdInfoForLog(currentLoadedAdInfo), currentLoadedAdInfo.networkName)
        // Every show request that is not ready fails, but the two cases below differ in whether
        // the state is touched.
        if (!isReady()) {
            // A request while an ad is on screen is refused without ending that display.
            if (isShowing()) {
                report(ShowFailureReporter(this, null))
                // This return leaves the state and show parameters alone, so the ad on screen
                // keeps its entry point.
                return adEventListener.onAdShowFailed(currentLoadedAdInfo, " The ad is not ready to be displayed", showParameters.entryPointId)
            }
            onAdShowFailed(currentLoadedAdInfo, " The ad is not ready to be displayed", showParameters.entryPointId)
            return
        }
        val activity = MediationUtils.getActivity() ?: run {
            onAdShowFailed(currentLoadedAdInfo, " Context not available", showParameters.entryPointId)
            return
        }
        // The state is set before the launch, so a second showAd in the meantime finds Displaying
        // and is refused.
        setAdCurrentState(AdState.Displaying)
        setCurrentShowParams(showParameters)
        coroutineMain.launch { mediationShowAd(activity, showParameters) }
    }

    open fun onAdShown(adInfo: MediationAdInfo) {
        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.ONADSHOWN, adFormat.name, adUnitTypeName, getCompleteAdUnitIdInfoForLog(adInfo), adInfo.requestId, adInfo.networkName, currentEntryPointId)
        report(ShowSuccessReporter(this, null))
        adEventListener.onAdShown(adInfo, currentEntryPointId)
    }

    /**
     * The entry point defaults to the current show parameters, which showAd stores only on
     * success.
     */
    open fun onAdShowFailed(adInfo: MediationAdInfo, error: String?, entryPointId: String? = currentEntryPointId) {
        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.ONADSHOWFAILED, adFormat.name, adUnitTypeName, getCompleteAdUnitIdInfoForLog(adInfo), getRequestId(), adInfo.networkName ?: "", error, entryPointId)
        synchronized(this) {
            // Only a failed display falls back to Idle, so the ad needs a fresh load before it can
            // be shown again.
            if (currentState == AdState.Displaying) setAdCurrentState(AdState.Idle)
        }
        report(ShowFailureReporter(this, null))
        adEventListener.onAdShowFailed(adInfo, error, entryPointId)
    }

    fun onAdClicked(adInfo: MediationAdInfo) {
        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.ONADCLICKED, adFormat.name, getCompleteAdUnitIdInfoForLog(adInfo), adInfo.networkName, currentEntryPointId)
        adEventListener.onAdClicked(adInfo, currentEntryPointId)
    }

    /**
     * Also keeps the first impression's eCPM of each format in this session for the next
     * configuration request.
     */
    fun onAdImpressionRegistered(adInfo: MediationAdInfo, currency: String, revenue: Double) {
        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.ONADIMPRESSIONREGISTERED, adFormat.name, getCompleteAdUnitIdInfoForLog(adInfo), adInfo.networkName, "$revenue $currency")
        // add returns true only the first time for each format; the set is shared by every ad
        // object in the process.
        if (trackedFormats.add(adFormat)) {
            @Suppress("UNCHECKED_CAST")
            coroutineIO.launch(block = FirstEcpmTrackingCoroutine(adFormat, MediationUtils.convertRevenueToECPM(revenue), null) as suspend CoroutineScope.() -> Unit)
        }
        // Hands the raw revenue to the subclass, which may set a post-bid floor from it.
        mediationSetPostBidFloorFromRevenue(revenue)
        adEventListener.onAdImpressionRegistered(adInfo, ImpressionData(currency, revenue), currentEntryPointId)
    }

    open fun onAdDismissed(adInfo: MediationAdInfo) {
        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.ONADDISMISSED, adFormat.name, getCompleteAdUnitIdInfoForLog(adInfo), adInfo.networkName, currentEntryPointId)
        // A dismissal always returns the ad to Idle, whatever its state was.
        synchronized(this) { setAdCurrentState(AdState.Idle) }
        adEventListener.onAdDismissed(adInfo, currentEntryPointId)
    }

    /**
     * The load job and the timer are cancelled under the lock first, so no late load outcome or
     * timeout runs afterwards.
     */
    override fun destroyAd() {
        synchronized(this) {
            job?.cancel()
            loadTimer?.cancel()
            setAdCurrentState(AdState.Idle)
        }
        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.DESTROYAD, adFormat.name, adUnitId)
        // The SDK-side destroy runs on the IO scope after the state is already Idle.
        coroutineIO.launch { mediationDestroyAd() }
    }

    private fun report(event: Any) {
        // Events are reported only when sampled; the event object is launched as a suspend block
        // on the IO scope.
        if (DatadogEventBuilder.isSampled()) {
            @Suppress("UNCHECKED_CAST")
            coroutineIO.launch(block = event as suspend CoroutineScope.() -> Unit)
        }
    }

    private companion object {
        /**
         * Shared by all instances and synchronized, because impressions of different ad objects
         * may be recorded concurrently.
         */
        val trackedFormats = java.util.Collections.synchronizedSet(HashSet<AdFormat>())
    }
}
