/*
 * Manages a mediated banner ad, showing its view either inside an activity or, on Android R and
 * later, through a SurfaceController that passes it to another process as a surface. preLoad first
 * tears down any earlier banner on the main thread. show(activity) sizes, positions and colors the
 * view, while show(context) hands the laid-out view to the surface controller, which
 * setSurfaceController must have created beforehand. Size, position and color are only stored by
 * their setters and take effect at the next show, but the refresh time goes straight to the
 * subclass. Each show failure path here calls resetBanner before reporting, and subclasses supply
 * the network-specific destroy, refresh and color hooks.
 */
package com.velsavio.madsandroidsdk.base

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.IBinder
import android.util.Size
import android.view.SurfaceControlViewHost
import android.view.View
import android.view.ViewGroup

import com.velsavio.madsandroidsdk.base.interfaces.AMediationAdBase.AdState
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdBanner
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.multi.process.SurfaceController
import com.velsavio.madsandroidsdk.multi.process.SurfaceControllerListener
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.utils.BannerPosition
import com.velsavio.madsandroidsdk.utils.BannerUtils
import com.velsavio.madsandroidsdk.utils.LogMessages
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal abstract class AMediationAdBanner(
    adUnitId: String,
    adEventListener: IMediationAdBannerEventListener
) : AMediationAd(adUnitId, adEventListener), IMediationAdBanner {

    /**
     * Null until setBannerBackgroundColor is called; it is left for
     * setMediationBannerBackgroundColor to apply during an activity show.
     */
    var backgroundColor: Int? = null
    var refreshTime: Int? = null
    /**
     * Width and height in dp as given to setBannerSize; both stay 0 until it is called and are
     * only converted when applyBannerSizeAndPosition runs.
     */
    private var bannerWidth: Float = 0F
    private var bannerHeight: Float = 0F
    /**
     * Used only by the activity path; the multi-process path always lays the view out at
     * TOP_START.
     */
    private var bannerPosition = BannerPosition.TOP_CENTER_HORIZONTAL
    /**
     * Pixel size from the last applyBannerSizeAndPosition call; the multi-process path sends it to
     * the surface controller.
     */
    var bannerSize = Size(0, 0)
    /**
     * Non-null from setSurfaceController until resetBanner clears it; hideBanner uses its presence
     * to tell the multi-process case apart.
     */
    private var surfaceController: SurfaceController? = null

    override suspend fun preLoad(context: Context, loadParameters: AdLoadParameters) {
        // resetBanner detaches views, so it must run on the main thread.
        withContext(Dispatchers.Main) {
            resetBanner()
        }
    }

    /**
     * Shows the banner through the multi-process surface controller.
     */
    private suspend fun showMultiProcessBanner(context: Context) {
        // SurfaceControlViewHost and its surface packages only exist from API 30 (R).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // A hidden banner only resumes its auto refresh
            if (currentState == AdState.Displaying && previousState == AdState.Hidden) {
                // No new surface is sent in this case; the controller is left as is, and only
                // refresh and the shown callback are repeated.
                startAutoRefresh()

                onAdShown(currentLoadedAdInfo)
                return
            }

            // A local copy lets the null check smart-cast to a value that cannot change underneath
            // it.
            val bannerView = bannerView

            if (bannerView != null) {
                try {
                    // The resulting pixel size is stored in bannerSize, which then becomes the
                    // size of the surface.
                    applyBannerSizeAndPosition(
                        context = context,
                        view = bannerView,
                        position = BannerPosition.TOP_START,
                        bannerWidth = bannerWidth,
                        bannerHeight = bannerHeight
                    )

                    // The controller is null when setSurfaceController was never called or a reset
                    // has already cleared it.
                    if (surfaceController != null) {
                        surfaceController?.show(
                            context,
                            bannerView,
                            bannerSize.width,
                            bannerSize.height
                        )
                    } else {
                        resetBanner()

                        onAdShowFailed(
                            adInfo = currentLoadedAdInfo,
                            errorMessage = "Multi-Process Banner - SurfaceController not available",
                        )
                    }
                } catch (e: Exception) {
                    // Any exception from layout or from the controller tears the banner down and
                    // reports the exception message.
                    resetBanner()

                    onAdShowFailed(
                        adInfo = currentLoadedAdInfo,
                        errorMessage = "Unable to show the banner - Error: ${e.message}"
                    )
                }

            } else {
                resetBanner()

                onAdShowFailed(
                    adInfo = currentLoadedAdInfo,
                    errorMessage = " The ad is not ready to be displayed",
                )
            }
        } else {
            resetBanner()

            onAdShowFailed(
                adInfo = currentLoadedAdInfo,
                errorMessage = "Multi-Process Banner is not supported by this Android Version."
            )
        }
    }

    override suspend fun show(activity: Activity, showParameters: AdShowParameters) {
        showBannerInternal(activity)
    }

    override suspend fun show(context: Context) {
        showMultiProcessBanner(context)
    }

    /**
     * Layout, background color and visibility all touch views, so they run together on the main
     * thread. The failure callback runs after leaving that context and carries
     * currentEntryPointId.
     */
    private suspend fun showBannerInternal(activity: Activity) {
        val bannerView = bannerView

        if (bannerView != null) {
            withContext(Dispatchers.Main) {
                applyBannerSizeAndPosition(
                    context = activity,
                    view = bannerView,
                    position = bannerPosition,
                    bannerWidth = bannerWidth,
                    bannerHeight = bannerHeight
                )

                setMediationBannerBackgroundColor()

                bannerView.visibility = View.VISIBLE
            }
        } else {
            withContext(Dispatchers.Main) {
                resetBanner()
            }

            onAdShowFailed(
                adInfo = currentLoadedAdInfo,
                errorMessage = " The ad is not ready to be displayed",
                currentEntryPointId
            )
        }
    }

    override suspend fun destroy() {
        destroyInternal()
    }

    /**
     * The view is torn down first, then the stored configuration returns to its defaults so the
     * next load and show start clean.
     */
    private suspend fun destroyInternal() {
        withContext(Dispatchers.Main) {
            resetBanner()
        }

        bannerPosition = BannerPosition.TOP_CENTER_HORIZONTAL
        bannerWidth = 0F
        bannerHeight = 0F
        bannerSize = Size(0, 0)
        backgroundColor = null
        refreshTime = null
    }

    abstract fun destroyBannerAd()

    /**
     * The state check runs under the instance lock. The log, state change and refresh stop run
     * later on coroutineMain.
     */
    @Synchronized
    override fun hideBanner() {
        if (currentState == AdState.Displayed) {
            coroutineMain.launch {
                MediationUtils.log(
                    logLevel = LogLevel.DEBUG,
                    message = "Banner - Hiding - Placement: ${
                        currentLoadedAdInfo.getCompletePlacementForLog()
                    } - Network: ${currentLoadedAdInfo.networkName}"
                )

                // In the multi-process case the view lives in the remote surface, so only the
                // state and refresh change. If there is neither a controller nor a view, nothing
                // changes and the state stays Displayed.
                if (surfaceController != null) {
                    setAdCurrentState(AdState.Hidden)
                    stopAutoRefresh()
                } else if (bannerView != null) {
                    bannerView?.visibility = View.GONE
                    setAdCurrentState(AdState.Hidden)
                    stopAutoRefresh()
                }
            }
        } else {
            MediationUtils.log(
                logLevel = LogLevel.DEBUG,
                message = "${adFormat.toString()} - Trying to hide the banner with invalid state - Current State: $currentState"
            )
        }
    }

    /**
     * Only stored here; it is applied on the next activity show.
     */
    override fun setBannerBackgroundColor(color: Int) {
        MediationUtils.log(
            logLevel = LogLevel.DEBUG,
            message = "${adFormat.toString()} - Setting Background Color: $color"
        )

        backgroundColor = color
    }

    abstract fun setMediationBannerBackgroundColor()

    /**
     * Unlike size and color, the value is pushed to the subclass hook right away.
     */
    override fun setBannerRefreshTimeInSeconds(refreshTimeInSeconds: Int) {
        MediationUtils.log(
            logLevel = LogLevel.DEBUG,
            message = "${adFormat.toString()} - Setting Refresh Time In Seconds: $refreshTimeInSeconds"
        )

        refreshTime = refreshTimeInSeconds

        setMediationBannerRefreshTime()
    }

    abstract fun setMediationBannerRefreshTime()

    /**
     * Takes dp values. The pixel and rounded values exist only for the log, e.g. 320.6 x 49.5 logs
     * as 321 x 50, while the unrounded floats are the ones stored.
     */
    override fun setBannerSize(width: Float, height: Float) {
        val bannerWidthPixels = BannerUtils.dpToPx(width)
        val bannerHeightPixels = BannerUtils.dpToPx(height)

        val finalWidth = width.roundToInt()
        val finalHeight = height.roundToInt()

        MediationUtils.log(
            logLevel = LogLevel.DEBUG,
            message = "${adFormat.toString()} - Setting New Size Pixels: $bannerWidthPixels x $bannerHeightPixels - Size: ${finalWidth} x $finalHeight"
        )

        bannerWidth = width
        bannerHeight = height
    }

    override fun setBannerPosition(position: BannerPosition) {
        MediationUtils.log(
            logLevel = LogLevel.DEBUG,
            message = "${adFormat.toString()} - Setting Position: ${position.name}"
        )

        bannerPosition = position
    }

    /**
     * BannerUtils sizes and positions the view and returns its dimensions. These are copied into a
     * new Size, and the log shows them both in pixels and converted back to dp.
     */
    fun applyBannerSizeAndPosition(
        context: Context,
        view: View,
        position: BannerPosition,
        bannerWidth: Float,
        bannerHeight: Float
    ) {
        bannerSize = BannerUtils.setBannerSizeAndPosition(
            context = context,
            generatedView = view,
            position = position,
            bannerWidth = bannerWidth,
            bannerHeight = bannerHeight
        ).let {
            Size(it.width, it.height)
        }

        MediationUtils.log(
            logLevel = LogLevel.DEBUG,
            message = "Banner - Current Banner Size Pixels: ${bannerSize.width} x ${bannerSize.height} - Size: ${
                BannerUtils.pxToDp(
                    bannerSize.width
                )
            } x ${BannerUtils.pxToDp(bannerSize.height)}"
        )
    }

    abstract fun startAutoRefresh()

    abstract fun stopAutoRefresh()

    /**
     * Wraps the caller's listener so that a surface failure resets the banner on coroutineMain
     * before the failure is forwarded. A successful show marks the ad Displayed before the host
     * receives the package.
     */
    internal fun setSurfaceController(
        hostToken: IBinder,
        displayId: Int,
        controllerListener: SurfaceControllerListener
    ) {
        val jumpListener = object : SurfaceControllerListener {
            override fun onSurfaceViewFailed(error: String) {
                coroutineMain.launch {
                    resetBanner()
                }

                controllerListener.onSurfaceViewFailed(error)
            }

            override fun onSurfaceViewShow(surfacePackage: SurfaceControlViewHost.SurfacePackage) {
                setAdCurrentState(AdState.Displayed)

                controllerListener.onSurfaceViewShow(surfacePackage)
            }
        }

        // Any earlier controller is replaced by the new one, which carries the host token and
        // display id.
        surfaceController = SurfaceController(jumpListener).apply {
            this.hostToken = hostToken
            this.displayId = displayId
        }
    }

    /**
     * Teardown order: release the surface, drop the controller, detach the view from its parent,
     * then let the subclass destroy the network ad. Exceptions are logged as warnings and are not
     * passed to callers.
     */
    fun resetBanner() {
        try {
            // release is only called on R and later, but the reference is cleared on every
            // version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                surfaceController?.release()
            }

            surfaceController = null

            bannerView?.let { bannerView ->
                val parentView = bannerView.parent as? ViewGroup
                parentView?.removeView(bannerView)
            }

            destroyBannerAd()
        } catch (exception: Exception) {
            MediationUtils.log(
                logLevel = LogLevel.WARN,
                message = "Error resetting the banner view - Error: ${exception.message}"
            )
        }
    }

    /**
     * Logs the event, then calls the listener on coroutineMain. If the listener is not a banner
     * listener, the safe cast yields null and no callback is made.
     */
    fun onAdExpanded(adInfo: MediationAdInfo) {
        MediationUtils.logFromMessages(
            logLevel = LogLevel.DEBUG,
            logMessage = LogMessages.ONADEXPANDED,
            arg1 = adFormat.name,
            arg2 = adInfo.getCompletePlacementForLog(),
            arg3 = adInfo.networkName,
            arg4 = currentEntryPointId
        )
        coroutineMain.launch {
            (adEventListener as? IMediationAdBannerEventListener)?.onAdExpanded(
                adInfo,
                currentEntryPointId
            )
        }
    }

    /**
     * Mirrors onAdExpanded, with the collapse log message and callback.
     */
    fun onAdCollapsed(adInfo: MediationAdInfo) {
        MediationUtils.logFromMessages(
            logLevel = LogLevel.DEBUG,
            logMessage = LogMessages.ONADCOLLAPSED,
            arg1 = adFormat.name,
            arg2 = adInfo.getCompletePlacementForLog(),
            arg3 = adInfo.networkName,
            arg4 = currentEntryPointId
        )
        coroutineMain.launch {
            (adEventListener as? IMediationAdBannerEventListener)?.onAdCollapsed(
                adInfo,
                currentEntryPointId
            )
        }
    }
}
