/*
 * Banner anchors as Gravity flags for a FrameLayout; bottom centre is the default.
 */
package com.velsavio.madsandroidsdk.utils

import android.view.Gravity

enum class BannerPosition(val gravity: Int) {
    TOP_START(Gravity.TOP or Gravity.START),
    TOP_CENTER_HORIZONTAL(Gravity.TOP or Gravity.CENTER_HORIZONTAL),
    TOP_END(Gravity.TOP or Gravity.END),
    /**
     * Neither TOP nor BOTTOM, so setBannerSafeInsets adds no top or bottom inset here.
     */
    CENTER(Gravity.CENTER),
    BOTTOM_START(Gravity.BOTTOM or Gravity.START),
    BOTTOM_CENTER_HORIZONTAL(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL),
    BOTTOM_END(Gravity.BOTTOM or Gravity.END),
    ;

    companion object {
        val defaultBannerPosition = BOTTOM_CENTER_HORIZONTAL
    }
}
