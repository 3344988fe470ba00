package com.velsavio.madsandroidsdk.privacy.networkdeletion

import kotlinx.serialization.Serializable

/**
 * One registration with the deletion API: the advertising id and the consent it was used under.
 */
@Serializable
internal data class RegisterHistoryRequest(
    val advertisingId: String,
    val gdprConsent: Boolean? = null,
    val doNotSell: Boolean? = null,
)
