/*
 * Error body with a required message and optional details.
 */
package com.velsavio.madsandroidsdk.privacy.networkdeletion

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(
    val error: String,
    val details: String? = null,
)
