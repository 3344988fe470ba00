package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import kotlinx.serialization.Serializable

/**
 * Both fields are required, so decoding fails when either is missing.
 */
@Serializable
@SuppressLint("UnsafeOptInUsageError")
internal data class MediationConfig(
    val adUnitsPerFormat: AdUnitsPerFormat,
    val mediationInfo: MediationInfo
)
