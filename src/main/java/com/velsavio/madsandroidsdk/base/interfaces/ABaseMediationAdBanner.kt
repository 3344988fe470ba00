package com.velsavio.madsandroidsdk.base.interfaces

import android.app.Activity
import android.content.Context
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velsavio.madsandroidsdk.R
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.config.LogMessages
import com.velsavio.madsandroidsdk.events.helper.DatadogEventBuilder
import com.velsavio.madsandroidsdk.events.helper.ReportBannerResized
import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.parameters.BannerLoadParameters
import com.velsavio.madsandroidsdk.parameters.BannerShowParameters
import com.velsavio.madsandroidsdk.utils.BannerPosition
import com.velsavio.madsandroidsdk.utils.BannerSizeType
import com.velsavio.madsandroidsdk.utils.BannerUtils
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

abstract class ABaseMediationAdBanner(
    adUnitId: String,
    private val eventListener: IMediationAdBannerEventListener,
) : ABaseMediationAd(adUnitId, eventListener), IBaseMediationAdBanner {

    /**
     * The wrapper is held weakly; the activity's view tree keeps it alive. It is null before the
     * first wrap and after resetBannerView.
     */
    private var bannerViewRef: WeakReference<FrameLayout> = WeakReference(null)
    /**
     * True from the start of a restart until the next onAdLoaded; while set, nothing makes the
     * wrapper visible.
     */
    private var isRestartingLoad = false

    // View ID based on AdFormat
    private val bannerViewId = when (adFormat) {
        AdFormat.Banner -> R.id.banner_view
        AdFormat.MREC -> R.id.mrec_view
        // Full-screen formats use 0 so the when covers every AdFormat without an else branch.
        AdFormat.Interstitial, AdFormat.RewardedVideo -> 0
    }

    /**
     * Get currentLoadParams cast to BannerLoadParameters, or default parameters
     */
    private fun currentBannerLoadParams(): BannerLoadParameters = currentLoadParams as? BannerLoadParameters ?: BannerLoadParameters()

    /**
     * Destroy the mediation banner ad
     */
    abstract fun destroyBannerAd()

    /**
     * Load Particular Mediation Ad Format
     */
    abstract fun mediationLoadAd(activity: Activity, loadParameters: BannerLoadParameters)

    /**
     * Return banner view from the mediation
     */
    abstract fun getBannerView(): View?

    /**
     * Banner size in pixels for non-standard size types
     */
    abstract fun getCalculatedBannerSizeInPixels(activity: Activity, bannerLoadParameters: BannerLoadParameters): Size

    /**
     * Set the auto refresh time
     */
    abstract fun setRefreshTimeInSeconds(time: Int)

    /**
     * Stop the auto refresh timer
     */
    abstract fun stopAutoRefresh()

    /**
     * Start the auto refresh timer
     */
    abstract fun startAutoRefresh()

    /**
     * Get banner size object
     * @return Size of the banner in DP
     */
    @Suppress("MemberVisibilityCanBePrivate")
    final override fun getBannerSize(): Size {
        // Scale is applied before conversion, so a scaled view reports its drawn size: a 640px
        // wide view at scaleX 0.5 passes 320px to pxToDp.
        bannerViewRef.get()?.let { bannerView ->
            return Size(
                BannerUtils.pxToDp(bannerView.width * bannerView.scaleX),
                BannerUtils.pxToDp(bannerView.height * bannerView.scaleY)
            )
        }

        // 0 x 0 when no wrapper exists or it has been collected.
        return Size(0, 0)
    }

    /**
     * Hidden counts as active, so a hidden banner can be shown again without reloading, and
     * failures or dismissals restart loading instead of being reported.
     */
    final override fun isActive(): Boolean = isShowing() || currentState == AdState.Hidden

    final override fun isMediationAdReady(): Boolean = getBannerView() != null

    /**
     * Checks if the Ad is loaded and ready to be displayed,
     * or if there is an Ad being displayed or hidden
     */
    final override fun isReady(): Boolean {
        // Uses the same monitor as the @Synchronized methods, so the state cannot change between
        // the two checks.
        synchronized(this) {//make it synchronized to use the synchronized currentState value
            return (currentState == AdState.Ready || currentState == AdState.Hidden)
                    && isMediationAdReady()
        }
    }

    final override fun isVisible(): Boolean = (bannerViewRef.get()?.visibility == View.VISIBLE)

    final override fun loadAd(loadParameters: AAdLoadParameters) = loadAd(BannerLoadParameters.getBannerParameterFromAdLoadParameter(loadParameters))

    /**
     * Load the banner ad from the corresponding ad network given with given ad unit id
     * Launches the destruction first
     * @param loadParameters BannerLoadParameters used to retrieve the configuration for this ad
     */
    @Synchronized
    final override fun loadAd(loadParameters: BannerLoadParameters) {

        // An ad that is already loaded, showing or hidden is reported as loaded again rather than
        // replaced.
        if (isActive() || isReady()) {
            internalOnAdLoaded(MediationAdInfo(this))//Already active and no need to do anything
            return
        }

        if (!canStartLoading(loadParameters)) return

        val currentActivity = MediationUtils.getActivity()

        if (currentActivity == null) {
            internalOnAdLoadFailed(MediationAdInfo(this), true, " Context not available")
            return
        }

        // Loading state is set before the job starts, so calls that arrive meanwhile see
        // isLoading().
        startLoading(loadParameters)
        // Launch coroutine to delay and attempt to load the ad via this network, on the main thread
        setJob(
            getCoroutineIO().launch {
                delayLoadRetry(loadParameters)

                withContext(Dispatchers.Main) {
                    try {
                        // Removes the old wrapper but keeps the network ad (destroyAd = false);
                        // view changes need the main thread.
                        resetBannerView(destroyAd = false)
                        mediationLoadAd(currentActivity, loadParameters)
                    } catch (exception: Exception) {
                        MediationUtils.log(LogLevel.WARN, "$adFormat - Loading - Error preparing the $adFormat - Error: ${exception.message}")
                        // On failure the views are cleared again, and onAdLoadFailed may start a
                        // reload if the banner is active.
                        resetBannerView(destroyAd = false)
                        onAdLoadFailed(currentLoadedAdInfo, "Unable to show the $adFormat - Error: ${exception.message}")
                    }
                }
            }
        )
    }

    /**
     * Show the banner ad from the corresponding ad network
     * @param showParameters BannerShowParameters used to retrieve the configuration for this ad
     */
    final override fun showAd(showParameters: AdShowParameters) = showAd(BannerShowParameters.getBannerParameterFromAdShowParameter(showParameters))

    /**
     * Show the banner ad from the corresponding ad network
     * @param bannerParameters BannerShowParameters used to retrieve the configuration for this ad
     */
    @Synchronized
    final override fun showAd(bannerParameters: BannerShowParameters) {

        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.SHOWAD, adFormat.name, adUnitTypeName, getCompleteAdUnitIdInfoForLog(currentLoadedAdInfo), currentLoadedAdInfo.networkName)

        //Fail if it is still loading or if it's not ready and inactive
        if (isLoading()) {

            // While loading, the listener is called directly: this class's onAdShowFailed would
            // turn a show failure during loading into a load failure.
            MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.ONADSHOWFAILED, adFormat.name, adUnitTypeName, getCompleteAdUnitIdInfoForLog(currentLoadedAdInfo), getRequestId(), "", " The ad is not ready to be displayed", bannerParameters.entryPointId)
            eventListener.onAdShowFailed(currentLoadedAdInfo, " The ad is not ready to be displayed", bannerParameters.entryPointId)
            return

        } else if (!isActive() && !isReady()) {

            onAdShowFailed(currentLoadedAdInfo, " The ad is not ready to be displayed")
            return

        }

        // Invalid Banner View (Banner Wrapper View)
        val bannerView = bannerViewRef.get() ?: run {
            // The wrapper exists only after addViewToActivity, so a loaded ad with no wrapper
            // cannot be shown.
            onAdShowFailed(currentLoadedAdInfo, " The ad is not ready to be displayed", entryPointId = bannerParameters.entryPointId)
            return
        }

        // Invalid Activity
        val activity = MediationUtils.getActivity() ?: run {
            onAdShowFailed(currentLoadedAdInfo, " Context not available", entryPointId = bannerParameters.entryPointId)
            return
        }

        // Set Ad State & Params
        setAdCurrentState(AdState.Displaying)
        // Stored so addViewToActivity gives later reloads the same position, offset and width.
        setCurrentShowParams(bannerParameters)

        startAutoRefresh()

        // All good to try to show ad
        getCoroutineMain().launch {
            applyBannerLayout(activity, bannerView, bannerParameters)

            // While a reload is pending, the wrapper stays hidden; onAdLoaded later makes it
            // visible through the isShowing() && !isVisible() check.
            if (!isRestartingLoad) {
                bannerView.visibility = View.VISIBLE
            }

            // Calls the base onAdShown, skipping this class's override, which would call
            // setVisible again.
            super.onAdShown(currentLoadedAdInfo)
        }
    }

    // Banners load through mediationLoadAd(Activity, BannerLoadParameters)
    final override suspend fun mediationLoadAd(context: Context, loadParameters: AAdLoadParameters) { }

    /**
     * Banners are shown through showAd(BannerShowParameters), so this stays empty.
     */
    final override suspend fun mediationShowAd(activity: Activity, showParameters: AdShowParameters) { }

    final override fun setVisible(value: Boolean) {
        // Check if the ad is currently in an active state that can be displayed
        if (!isActive()) return

        // Attempt to retrieve the stored reference to the current ad container view
        val bannerWrapperView = bannerViewRef.get() ?: return

        if (value) {
            synchronized(this) {
                if (!isRestartingLoad) {
                    // Make the view visible on the UI thread
                    getCoroutineMain().launch {
                        bannerWrapperView.visibility = View.VISIBLE
                    }
                }
                // If the ad was already Displaying, only its visibility changes; state, refresh
                // and shown callback apply only when leaving Hidden.
                if (currentState != AdState.Hidden) return

                MediationUtils.logFromMessages(
                    LogLevel.DEBUG,
                    LogMessages.SHOWAD,
                    adFormat.name,
                    adUnitTypeName,
                    getCompleteAdUnitIdInfoForLog(currentLoadedAdInfo),
                    currentLoadedAdInfo.networkName
                )

                // Restart the auto-refresh timer
                startAutoRefresh()

                // Update the internal ad state to reflect that it's being displayed
                setAdCurrentState(AdState.Displaying)

                // Notify the base class that the ad is now visible
                super.onAdShown(currentLoadedAdInfo)
            }
        } else {
            hideBanner(bannerWrapperView)
        }
    }

    /**
     * In Banner, adDismissed reloads the ad if active, otherwise hides it
     */
    @Synchronized
    final override fun onAdDismissed(adInfo: MediationAdInfo) {

        // A dismissal during loading ends the load as a failure.
        if (isLoading()) {
            onAdLoadFailed(adInfo, "")
            return
        }

        // An active banner reloads instead of being hidden, and the dismissal is not passed on.
        if (restartLoadingIfActive()) return

        setVisible(false)

        super.onAdDismissed(adInfo)
    }

    final override fun onAdLoaded(adInfo: MediationAdInfo) {
        synchronized(this) {

            //Only force banner hidden if we load it first time
            if (currentState == AdState.Loading) {
                stopAutoRefresh()
                setVisible(false)
            }

            // The load finished, so visibility changes are allowed again.
            isRestartingLoad = false

            //If loads again, reset the retry counter
            currentLoadParams?.let {
                it.setRetryCounter(0)
            }

            // The base class may change the state, so the checks below read it after this call.
            super.onAdLoaded(adInfo)

            // Handle race condition if ad was hidden while loading the ad
            if (currentState == AdState.Hidden) {
                stopAutoRefresh()
                setVisible(false)
                return
            }

            // Handle early reported banner view as visible
            if (isShowing() && !isVisible()) {
                MediationUtils.logFromMessages(
                    LogLevel.DEBUG,
                    LogMessages.ONADSHOWN,
                    adFormat.name,
                    adUnitTypeName,
                    getCompleteAdUnitIdInfoForLog(adInfo),
                    adInfo.requestId,
                    adInfo.networkName,
                    currentEntryPointId
                )

                setVisible(true)
            }
        }
    }

    @Synchronized
    final override fun onAdLoadFailed(adInfo: MediationAdInfo, error: String?) {
        // An active banner retries after a delay instead of reporting the failure.
        if (restartLoadingIfActive()) return
        super.onAdLoadFailed(adInfo, error)
    }

    final override fun onAdShown(adInfo: MediationAdInfo) {
        synchronized(this) {
            // Handle early reported banner view as visible
            if (isShowing() && !isVisible()) {
                MediationUtils.logFromMessages(
                    LogLevel.DEBUG,
                    LogMessages.ONADSHOWN,
                    adFormat.name,
                    adUnitTypeName,
                    getCompleteAdUnitIdInfoForLog(adInfo),
                    adInfo.requestId,
                    adInfo.networkName,
                    currentEntryPointId
                )

                setVisible(true)
            }
            super.onAdShown(adInfo)
        }
    }

    @Synchronized
    final override fun onAdShowFailed(adInfo: MediationAdInfo, error: String?, entryPointId: String?) {

        // A show failure during loading is reported as a load failure.
        if (isLoading()) {
            onAdLoadFailed(adInfo, error)
            return
        }

        if (restartLoadingIfActive()) return

        setVisible(false)
        super.onAdShowFailed(adInfo, error, entryPointId)
    }

    /**
     * Banners have no load timer to reset.
     */
    final override fun resetLoadTimer() {
    }

    /**
     * Only report load failures when not retrying.
     */
    final override fun sendLoadFailCallback(loadParameters: AAdLoadParameters): Boolean = !loadParameters.isRetrying

    /**
     * Apply the custom positioning params to the banner view
     */
    private fun applyBannerLayout(activity: Activity, bannerView: View, bannerParameters: BannerShowParameters) {
        //Position
        val bannerPosition = bannerParameters.bannerPosition
        BannerUtils.setViewPosition(bannerView, bannerPosition)
        MediationUtils.log(LogLevel.DEBUG, "$adFormat - Wrapper View - Setting View Position (Gravity) - Position: ${bannerPosition.name}")

        //Position Offset
        val bannerSafeInsetsPixels = BannerUtils.setBannerSafeInsets(activity, bannerView, bannerPosition, BannerUtils.dpToPx(bannerParameters.offset.first), BannerUtils.dpToPx(bannerParameters.offset.second))
        MediationUtils.log(LogLevel.DEBUG, "$adFormat - Wrapper View - Setting View Offset (Top x Left) - Offset Pixels: ${bannerSafeInsetsPixels.top} x ${bannerSafeInsetsPixels.left} - DPI: ${BannerUtils.pxToDp(bannerSafeInsetsPixels.top)} x ${BannerUtils.pxToDp(bannerSafeInsetsPixels.left)}")

        //Width Scale
        val loadParameters = currentBannerLoadParams()
        // Width scaling applies only to standard-size Banner; MREC and other size types keep their
        // laid-out size.
        if (adFormat == AdFormat.Banner && loadParameters.bannerSizeType == BannerSizeType.STANDARD) {
            val defaultSize = BannerUtils.getBannerDefaultSize(activity, adFormat)
            val calculatedSizePixels = BannerUtils.setBannerViewScale(bannerView, defaultSize.sizeInPixels, bannerParameters.width)
            MediationUtils.log(LogLevel.DEBUG, "$adFormat - Wrapper View - Setting View Size (Width x Height) - Size Pixels: ${calculatedSizePixels.width} x ${calculatedSizePixels.height} - DPI: ${BannerUtils.pxToDp(calculatedSizePixels.width)} x ${BannerUtils.pxToDp(calculatedSizePixels.height)}")

            // A scaleX below 1 means the banner was scaled down; the callback fires only the first
            // time in the process.
            if (bannerView.scaleX < 1.0f) {
                MediationUtils.log(LogLevel.WARN, "$adFormat - Wrapper View - Setting View Size - View downscaling is a deprecated feature from Banners - Default Banner Size - Size Pixels: ${defaultSize.sizeInPixels.width} x ${defaultSize.sizeInPixels.height} - DPI: ${defaultSize.width} x ${defaultSize.height}")
                deprecatedScaleCallback?.invoke()
            }
        }
        // Position, inset and scale changes need a new layout pass.
        bannerView.requestLayout()
    }

    /**
     * Add the banner view to the current activity
     * @param bannerParameters BannerLoadParameters used on the creation of the banner
     */
    fun addViewToActivity(activity: Activity, bannerView: View, bannerParameters: BannerLoadParameters) {
        // Detach the banner view from any previous parent
        (bannerView.parent as? ViewGroup)?.removeView(bannerView)

        val bannerWrapper = wrapBannerView(activity, bannerView, bannerParameters)
        activity.addContentView(bannerWrapper, bannerWrapper.layoutParams)

        // Apply positioning offset from current params
        (currentShowParams as? BannerShowParameters)?.let { bannerParameters ->
            applyBannerLayout(activity, bannerWrapper, bannerParameters)
        }
    }

    @Synchronized
    private fun recordAdHidden(mediationAdInfo: MediationAdInfo) {
        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.ONADHIDDEN, adFormat.name, adUnitTypeName, getCompleteAdUnitIdInfoForLog(mediationAdInfo), mediationAdInfo.networkName, currentEntryPointId)

        setAdCurrentState(AdState.Hidden)
    }

    /**
     * This will hide banner view without destroying it.
     * also stop auto refresh when the ad is hidden.
     */
    @Synchronized
    private fun hideBanner(bannerWrapperView: FrameLayout) {
        // Visibility changes on the main thread; state changes at once on the calling thread.
        getCoroutineMain().launch {
            bannerWrapperView.visibility = View.GONE
        }
        // Only a showing banner records Hidden and stops refresh; otherwise the wrapper just goes
        // GONE.
        if (isShowing()) {
            // Stop auto-refresh because the ad is no longer visible
            stopAutoRefresh()

            // Mark the ad as hidden
            recordAdHidden(currentLoadedAdInfo)
        }
    }

    /**
     * Wrap the banner view in a new FrameLayout sized for the banner
     * @param activity
     * @param bannerView
     * @param bannerParameters
     */
    private fun wrapBannerView(activity: Activity, bannerView: View, bannerParameters: BannerLoadParameters): FrameLayout {
        // Remove existing views
        val bannerWrapperView = activity.findViewById<FrameLayout>(bannerViewId)
        // An older wrapper with the same id is removed, so findViewById finds only the current
        // one.
        bannerWrapperView?.let { existingView ->
            (existingView.parent as? ViewGroup)?.removeView(existingView)
            existingView.removeAllViews()
        }

        // Create new wrapper
        val newBannerWrapperView = FrameLayout(activity)
        // The reference points to the new wrapper before it is attached, so show and hide calls
        // act on it.
        bannerViewRef = WeakReference(newBannerWrapperView)

        // Determine banner size
        val bannerSizeInPixels = if (bannerParameters.bannerSizeType == BannerSizeType.STANDARD) {
            BannerUtils.getBannerDefaultSize(activity, adFormat).sizeInPixels
        } else {
            getCalculatedBannerSizeInPixels(activity, bannerParameters)
        }
        MediationUtils.log(LogLevel.DEBUG, "$adFormat - Wrapper View - Setting View Size Type - Type: ${bannerParameters.bannerSizeType}")

        // Default positioning
        val gravity = BannerPosition.defaultBannerPosition.gravity
        newBannerWrapperView.id = bannerViewId
        // Stays GONE until showAd or setVisible(true).
        newBannerWrapperView.visibility = View.GONE
        newBannerWrapperView.layoutParams = FrameLayout.LayoutParams(
            bannerSizeInPixels.width,
            bannerSizeInPixels.height,
            gravity
        )
        MediationUtils.log(LogLevel.DEBUG, "$adFormat - Wrapper View - Setting View Size (Width x Height) - Pixels: ${bannerSizeInPixels.width} x ${bannerSizeInPixels.height} - DPI: ${BannerUtils.pxToDp(bannerSizeInPixels.width)} x ${BannerUtils.pxToDp(bannerSizeInPixels.height)}")

        // Add the child view (banner from network)
        newBannerWrapperView.addView(bannerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        return newBannerWrapperView
    }

    fun onAdExpanded(adInfo: MediationAdInfo) {
        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.ONADEXPANDED, adFormat.name, getCompleteAdUnitIdInfoForLog(adInfo), adInfo.networkName, currentEntryPointId)

        eventListener.onAdExpanded(adInfo, currentEntryPointId)
    }

    fun onAdCollapsed(adInfo: MediationAdInfo) {
        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.ONADCOLLAPSED, adFormat.name, getCompleteAdUnitIdInfoForLog(adInfo), adInfo.networkName, currentEntryPointId)

        eventListener.onAdCollapsed(adInfo, currentEntryPointId)
    }

    /**
     * When the ad fails or is dismissed while the banner is active, hides the wrapper view
     * and starts a delayed reload of the banner ad
     * @return true if a reload was started
     */
    @Synchronized
    private fun restartLoadingIfActive(): Boolean {
        // Cleared first, so it stays false whenever no restart is started.
        isRestartingLoad = false

        //If banner view is not active don't bother to reload
        if (!isActive()) return false

        // The old wrapper is hidden while the replacement loads.
        getCoroutineMain().launch {
            bannerViewRef.get()?.visibility = View.GONE
        }

        // Get the current activity
        val currentActivity = MediationUtils.getActivity() ?: return false

        isRestartingLoad = true

        getCoroutineIO().launch {
            val loadParams = currentBannerLoadParams()

            // Add a delay before attempting to reload the ad
            val delayTime = delayLoadRetry(loadParams)

            // Set retry counter
            loadParams.setRetryCounter(1)

            MediationUtils.log(LogLevel.DEBUG, "$adFormat - Active View - Restarting Loading - Delayed: ${delayTime}ms - State: $currentState")

            // Construct and start loading the banner ad
            withContext(Dispatchers.Main) {
                // Calls mediationLoadAd rather than loadAd, because loadAd returns early while the
                // banner is active and would skip the reload.
                mediationLoadAd(currentActivity, loadParams)
            }
        }

        return true
    }

    /**
     * Remove the banner views and optionally destroy the banner ad
     * This should be called using the main thread
     */
    private fun resetBannerView(destroyAd: Boolean) {
        //Remove previous view from network
        MediationUtils.getActivity()?.let { currentActivity ->
            currentActivity.findViewById<FrameLayout>(bannerViewId)?.let { existingBannerView ->
                (existingBannerView.parent as? ViewGroup)?.removeView(existingBannerView)
                // Detaching the children lets the network view be added to a new wrapper.
                existingBannerView.removeAllViews()
            }
        }

        // Remove previous requested banner
        getBannerView()?.let { existingView ->
            (existingView.parent as? ViewGroup)?.removeView(existingView)
        }

        //Remove wrapper banner view
        bannerViewRef.get()?.let { bannerWrapperView ->
            (bannerWrapperView.parent as? ViewGroup)?.removeView(bannerWrapperView)
            // Detaching the children lets the network view be added to a new wrapper.
            bannerWrapperView.removeAllViews()
        }

        // Dropped so getBannerSize and isVisible no longer see the removed wrapper.
        bannerViewRef = WeakReference(null)

        // Ensure banner ad is destroyed
        if (destroyAd) {
            // Only a destroy call frees the network ad; a reload keeps it.
            destroyBannerAd()
        }
    }

    /**
     * Remove the banner views and destroy the banner ad on the main thread
     */
    final override suspend fun mediationDestroyAd() {
        // resetBannerView changes views, so it runs on the main thread.
        withContext(Dispatchers.Main) {
            resetBannerView(true)
        }
    }

    companion object {
        /**
         * Invoked when a banner is downscaled; runs once and then clears itself
         */
        @JvmField
        var deprecatedScaleCallback: (() -> Unit)? = {
            @Suppress("UNCHECKED_CAST")
            DatadogEventBuilder.scope.launch(block = ReportBannerResized(null) as suspend CoroutineScope.() -> Unit)
            deprecatedScaleCallback = null
        }
    }
}
