package com.velsavio.madsandroidsdk.base.interfaces

import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener

/**
 * Base of every ad object of a mediation.
 */
abstract class ABaseMediationAd(val adUnitId: String, private val adEventListener: IMediationAdEventListener) {
    abstract val adFormat: AdFormat

    internal open fun isPostBidAdUnit() = false

    internal fun getCurrentAdInfo() = MediationAdInfo()
}
