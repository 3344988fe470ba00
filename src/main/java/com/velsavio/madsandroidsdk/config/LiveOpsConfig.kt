/*
 * Top-level LiveOps configuration as decoded from network or cached JSON; the key and settings
 * fields map from snake_case JSON names.
 */
package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SuppressLint("UnsafeOptInUsageError")
internal data class LiveOpsConfig(
    @SerialName("m_ads_key") val mAdsKey: String,
    val name: String,
    val mediations: Mediations,
    @SerialName("sdk_settings") val sdkSettings: SdkSettings
)
