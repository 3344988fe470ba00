/*
 * Translates integer ids from a wrapper into ad SDK values. Banner positions, ad formats and
 * mediation networks are each held as enum entries that pair an id with an SDK value. Each
 * companion lookup scans its entries for the matching id and returns the paired value, or null
 * when no entry matches.
 */
package com.velsavio.madsunityplugin.utils

import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.mediation.Mediation
import com.velsavio.madsandroidsdk.utils.BannerPosition

class MAdsSDKWrapperUtils {
    enum class MAdsWrapperBannerPosition(val id: Int, val position: BannerPosition) {
        TOP_LEFT(0, BannerPosition.TOP_START),
        TOP_CENTER(1, BannerPosition.TOP_CENTER_HORIZONTAL),
        TOP_RIGHT(2, BannerPosition.TOP_END),
        CENTERED(3, BannerPosition.CENTER),
        BOTTOM_LEFT(4, BannerPosition.BOTTOM_START),
        BOTTOM_CENTER(5, BannerPosition.BOTTOM_CENTER_HORIZONTAL),
        BOTTOM_RIGHT(6, BannerPosition.BOTTOM_END);

        companion object {
            /**
             * Scans the seven entries, whose ids run 0 to 6. For example, id 5 gives
             * BOTTOM_CENTER_HORIZONTAL, and 7 or -1 gives null.
             */
            fun getBannerPositionById(id: Int): BannerPosition? =
                MAdsWrapperBannerPosition.values().find { it.id == id }?.position
        }
    }

    /**
     * The ids are 1, 2 and 4 rather than consecutive numbers, so 0 and 3 match no entry.
     */
    enum class MAdsWrapperAdFormat(val id: Int, val adFormat: AdFormat) {
        Banners(1, AdFormat.Banner),
        Interstitials(2, AdFormat.Interstitial),
        RewardedVideos(4, AdFormat.RewardedVideo);

        companion object {
            /**
             * Compares the id's decimal text with the character, so '4' gives RewardedVideo. Any
             * other character, such as '3' or 'a', gives null.
             */
            internal fun getAdFormatFromCharId(id: Char) =
                MAdsWrapperAdFormat.values().firstOrNull { it.id.toString() == id.toString() }?.adFormat
        }
    }

    enum class MAdsWrapperMediation(val id: Int, val mediation: Mediation) {
        AdMob(0, Mediation.AdMob),
        AppLovin(1, Mediation.AppLovin),
        IronSource(2, Mediation.IronSource);

        companion object {
            /**
             * Returns null for any id other than 0, 1 or 2.
             */
            fun getMediationById(id: Int) =
                MAdsWrapperMediation.values().find { it.id == id }?.mediation
        }
    }
}
