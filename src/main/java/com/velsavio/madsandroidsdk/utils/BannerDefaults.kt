/*
 * Fixed dp sizes of each banner kind, with a pixel size derived from the current display density.
 */
package com.velsavio.madsandroidsdk.utils

import android.util.Size

/**
 * The standard banner sizes, in dp.
 */
enum class BannerDefaults(val width: Int, val height: Int) {
    BANNER(320, 50),
    LEADERBOARD(728, 90),
    MREC(300, 250),
    ;

    val sizeInPixels: Size
        get() = Size(BannerUtils.dpToPx(width), BannerUtils.dpToPx(height))
}
