package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import kotlinx.serialization.Serializable

/**
 * Decoded from the network response and also stored as the cache file. A field without a default
 * makes older cached files fail to decode.
 */
@Serializable
@SuppressLint("UnsafeOptInUsageError")
internal data class LiveOpsConfig(
    val mAdsKey: String,
    val name: String,
    val mediations: Mediations,
    val sdkSettings: SdkSettings
)
