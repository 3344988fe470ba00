package com.velsavio.madsandroidsdk.utils

import android.app.Activity
import android.content.res.Resources
import android.graphics.Rect
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.velsavio.madsandroidsdk.R
import com.velsavio.madsandroidsdk.base.AdFormat
import kotlin.math.roundToInt

/**
 * Banner geometry: dp and px, the default size of a format, position, offset and width scale of
 * the wrapper view.
 */
object BannerUtils {
    private val density: Float
        get() = Resources.getSystem().displayMetrics.density

    val displayWidthInPixels: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    fun dpToPx(dp: Int) = (dp * density).roundToInt()

    fun dpToPx(dp: Float) = (dp * density).roundToInt()

    fun pxToDp(px: Int) = (px / density).roundToInt()

    fun pxToDp(px: Float) = (px / density).roundToInt()

    fun isTablet() = MediationUtils.context?.resources?.getBoolean(R.bool.isTablet) ?: false

    /**
     * Banner 320x50 dp (728x90 on a tablet), MREC 300x250 dp.
     */
    fun getBannerDefaultSize(activity: Activity, adFormat: AdFormat) = when {
        adFormat == AdFormat.MREC -> BannerDefaults.MREC
        activity.resources.getBoolean(R.bool.isTablet) -> BannerDefaults.LEADERBOARD
        else -> BannerDefaults.BANNER
    }

    fun setViewPosition(view: View, position: BannerPosition) {
        (view.layoutParams as? FrameLayout.LayoutParams)?.gravity = position.gravity
    }

    /**
     * Keeps the view clear of the system bars and cut-outs on its anchored sides, plus the offset
     * (px) from its top and left. Returns the margins set.
     */
    fun setBannerSafeInsets(activity: Activity, view: View, position: BannerPosition, offsetTop: Int, offsetLeft: Int): Rect {
        val insets = activity.window.decorView.rootWindowInsets?.let {
            Rect(it.systemWindowInsetLeft, it.systemWindowInsetTop, it.systemWindowInsetRight, it.systemWindowInsetBottom)
        } ?: Rect()
        val vertical = position.gravity and Gravity.VERTICAL_GRAVITY_MASK
        val top = (if (vertical == Gravity.TOP) insets.top else 0) + offsetTop
        val bottom = if (vertical == Gravity.BOTTOM) insets.bottom else 0
        val margins = Rect(insets.left + offsetLeft, top, insets.right, bottom)
        (view.layoutParams as? FrameLayout.LayoutParams)?.setMargins(margins.left, margins.top, margins.right, margins.bottom)
        return margins
    }

    /**
     * Scales the view so its default-size width becomes the requested width in dp (0: default
     * width), keeping its proportions. Returns the drawn size in px.
     */
    fun setBannerViewScale(view: View, defaultSize: Size, width: Float): Size {
        val scale = if (width > 0) dpToPx(width) / defaultSize.width.toFloat() else 1f
        view.pivotX = defaultSize.width / 2f
        view.pivotY = defaultSize.height / 2f
        view.scaleX = scale
        view.scaleY = scale
        return Size((defaultSize.width * scale).roundToInt(), (defaultSize.height * scale).roundToInt())
    }
}
