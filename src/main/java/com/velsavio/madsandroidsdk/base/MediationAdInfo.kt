package com.velsavio.madsandroidsdk.base

import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAd

/**
 * What a mediation reports about one loaded or shown ad, tied to the request of its ad object.
 */
class MediationAdInfo @JvmOverloads constructor(
    owner: ABaseMediationAd? = null,
    val networkName: String? = null,
    val networkPlacement: String? = null,
    val revenue: Double = 0.0,
) {
    val requestId: String? = owner?.currentRequestId
    val postBidPercentage: Double? = null
}
