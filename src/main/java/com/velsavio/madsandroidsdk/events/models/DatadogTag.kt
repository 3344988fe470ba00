/*
 * Tag pair whose properties are written under the keys tagName and tagVal instead of their Kotlin
 * names.
 */
package com.velsavio.madsandroidsdk.events.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class DatadogTag(
    @SerialName("tagName") val name: DatadogEventTag,
    @SerialName("tagVal") val value: String
)
