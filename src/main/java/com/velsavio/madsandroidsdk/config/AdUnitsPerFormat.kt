/*
 * One optional AdUnitFormat per ad format, decoded from JSON. Missing keys stay null, and Configs
 * skips null formats.
 */
package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SuppressLint("UnsafeOptInUsageError")
internal data class AdUnitsPerFormat(
    val banner: AdUnitFormat? = null,
    val mrec: AdUnitFormat? = null,
    val interstitial: AdUnitFormat? = null,
    @SerialName("rewarded_video") val rewardedVideo: AdUnitFormat? = null,
)
