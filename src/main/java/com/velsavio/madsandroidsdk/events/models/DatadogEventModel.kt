/*
 * Groups metric instances under one name and one metric type for a single event.
 */
package com.velsavio.madsandroidsdk.events.models

import kotlinx.serialization.Serializable

@Serializable
internal data class DatadogEventModel(
    val instances: List<DatadogEventMetric>,
    val type: MetricType,
    val name: String
)
