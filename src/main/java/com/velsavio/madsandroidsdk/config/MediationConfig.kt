/*
 * One mediation setup as decoded from JSON: the ad units for each format together with the
 * mediation network's details.
 */
package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SuppressLint("UnsafeOptInUsageError")
internal data class MediationConfig(
    @SerialName("ad_units_per_format") val adUnitsPerFormat: AdUnitsPerFormat,
    @SerialName("mediation") val mediationInfo: MediationInfo
)
