package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents a standard ad unit configuration, including ad unit ID and related settings.
 */
@Serializable
@SuppressLint("UnsafeOptInUsageError")
data class StandardAdUnit (
  /** The ad unit ID. */
  @SerialName("ad_unit_id") val adUnitId: String,

  /** The number of retry attempts. */
  @SerialName("standard_retry_limit") val retryLimit: Int? = null,

  /** The load timeout. */
  @SerialName("load_timeout") val loadTimeout: Double? = null,

  /** The number of ads to preload. */
  @SerialName("admob_preload_buffer_size") val adMobPreloadBuffer: Int? = null,

  /** The timeout for preloading ads in seconds. */
  @SerialName("admob_preload_wait_timeout") val adMobPreloadTimeoutSeconds: Double? = null,

  /** The price floor percentages for this ad unit. */
  @SerialName("price_floor_percentages") val priceFloorPercentages: List<Float>? = null,

  /** The Amazon ad unit id. */
  @SerialName("amazon_publisher_services_uuid") val amazonAdUnitId: String? = null,

  /** The Amazon leader ad unit id. */
  @SerialName("amazon_publisher_services_leader_uuid") val amazonLeaderAdUnitId: String? = null,

  /** The Amazon banner ad unit id. */
  @SerialName("amazon_publisher_services_banner_uuid") val amazonBannerAdUnitId: String? = null,

)
