package com.velsavio.madsandroidsdk.events.models

import kotlinx.serialization.Serializable

/**
 * Tag names are limited to DatadogEventTag values rather than free strings.
 */
@Serializable
internal data class DatadogTag(
    val name: DatadogEventTag,
    val value: String
)
