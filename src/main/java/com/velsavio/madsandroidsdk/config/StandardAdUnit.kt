package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import kotlinx.serialization.Serializable

/**
 * Represents a standard ad unit configuration, including ad unit ID and related settings.
 */
@Serializable
@SuppressLint("UnsafeOptInUsageError")
data class StandardAdUnit (
  /** The ad unit ID. */
  val adUnitId: String,

  /** The number of retry attempts. */
  val retryLimit: Int? = null,

  /** The load timeout. */
  val loadTimeout: Double? = null,

  /** The number of ads to preload. */
  val adMobPreloadBuffer: Int? = null,

  /** The timeout for preloading ads in seconds. */
  val adMobPreloadTimeoutSeconds: Double? = null,

  /** The price floor percentages for this ad unit. */
  val priceFloorPercentages: List<Float>? = null,

  /** The Amazon ad unit id. */
  val amazonAdUnitId: String? = null,

  /** The Amazon leader ad unit id. */
  val amazonLeaderAdUnitId: String? = null,

  /** The Amazon banner ad unit id. */
  val amazonBannerAdUnitId: String? = null,

)
