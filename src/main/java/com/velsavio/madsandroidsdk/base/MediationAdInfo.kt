package com.velsavio.madsandroidsdk.base

/**
 * What a mediation reports about one loaded or shown ad.
 */
class MediationAdInfo(
    val networkName: String? = null,
    val postBidPercentage: Double? = null,
)
