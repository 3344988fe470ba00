/*
 * Serialised ad units of one format: a standard list plus an optional post-bid unit, both null
 * when absent.
 */
package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SuppressLint("UnsafeOptInUsageError")
internal data class AdUnitFormat(
    @SerialName("standard_ad_units") val standardAdUnits: List<StandardAdUnit>? = null,
    @SerialName("post_bid_ad_unit") val postBidAdUnit: StandardAdUnit? = null,
)
