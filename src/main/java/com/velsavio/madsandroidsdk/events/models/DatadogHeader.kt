/*
 * Header fields for a payload: environment, platform, app version, app id and a list of extra
 * tags.
 */
package com.velsavio.madsandroidsdk.events.models

import kotlinx.serialization.Serializable

@Serializable
internal data class DatadogHeader(
    val environment: String,
    val extraTags: List<DatadogTag>,
    val platform: String,
    val appVersion: String,
    val appId: String
)
