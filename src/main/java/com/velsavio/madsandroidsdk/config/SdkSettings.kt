/*
 * Optional SDK switches read from the configuration by their snake_case keys; every field defaults
 * to null, so an absent key means unset rather than false or zero.
 */
package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SuppressLint("UnsafeOptInUsageError")
internal data class SdkSettings(
    @SerialName("live_ops_connect_timeout") val liveOpsConnectTimeout: Double? = null,
    @SerialName("debug_logs") val debugLogs: Boolean? = null,
    @SerialName("mediation_test_mode") val mediationTestMode: Boolean? = null,
    @SerialName("datadog_sample_rate") val datadogSampleRate: Int? = null,
    @SerialName("velsavio_ads_data_deletion") val velsavioAdsDataDeletion: Boolean? = null,
)
