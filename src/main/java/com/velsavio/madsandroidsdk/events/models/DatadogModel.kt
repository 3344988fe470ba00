/*
 * Top-level payload: one global header plus the list of events it carries.
 */
package com.velsavio.madsandroidsdk.events.models

import kotlinx.serialization.Serializable

@Serializable
internal data class DatadogModel(
    val global: DatadogHeader,
    val events: List<DatadogEventModel>
)
