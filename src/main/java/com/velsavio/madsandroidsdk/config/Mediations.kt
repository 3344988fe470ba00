/*
 * Serializable holder for the two mediation config lists, read from the standard_mediations and
 * post_bid_mediations keys; a missing key leaves its list null.
 */
package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SuppressLint("UnsafeOptInUsageError")
internal data class Mediations(
    @SerialName("standard_mediations") val standardMediations: List<MediationConfig>? = null,
    @SerialName("post_bid_mediations") val postBidMediations: List<MediationConfig>? = null,
)
