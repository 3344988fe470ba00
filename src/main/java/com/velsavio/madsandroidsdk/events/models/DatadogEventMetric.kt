/*
 * One measurement: an integer value with optional tags, which default to null.
 */
package com.velsavio.madsandroidsdk.events.models

import kotlinx.serialization.Serializable

@Serializable
internal data class DatadogEventMetric(
    val tags: List<DatadogTag>? = null,
    val value: Int
)
