/*
 * Shared contract of the view-based formats. Banner and MREC both extend it, adding size and
 * visibility control to loading, showing and destroying.
 */
package com.velsavio.madsandroidsdk.base.interfaces

import android.util.Size
import com.velsavio.madsandroidsdk.parameters.BannerLoadParameters
import com.velsavio.madsandroidsdk.parameters.BannerShowParameters

interface IBaseMediationAdBanner : IMediationAd {
    fun loadAd(loadParameters: BannerLoadParameters)

    fun showAd(bannerParameters: BannerShowParameters)

    fun getBannerSize(): Size

    fun isActive(): Boolean

    fun isVisible(): Boolean

    fun setVisible(value: Boolean)
}
