package com.velsavio.madsandroidsdk.parameters

import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * User segments sent with the LiveOps config request. Initialisation adds the user id, consent,
 * children protection and advertising id; a null value removes the entry.
 */
class Segmentation {
    private val values = LinkedHashMap<String, JsonElement>()

    val segments: Map<String, JsonElement>?
        get() = values

    internal fun setUserId(userId: String?) = put("userId", userId?.let { JsonPrimitive(it) })

    // GDPR sends the consent itself, do-not-sell its opposite; without a policy nothing is sent.
    internal fun setUserConsent(policy: DataProtectionPolicy) = put(
        "userConsent",
        when (policy) {
            is DataProtectionPolicyGDPR -> JsonPrimitive(policy.optIn)
            is DataProtectionPolicyDoNotSell -> JsonPrimitive(!policy.optOut)
            else -> null
        },
    )

    internal fun setChildrenPrivacyProtection(enabled: Boolean?) =
        put("childrenPrivacyProtection", enabled?.let { JsonPrimitive(it) })

    internal fun setAdvertisingId(advertisingId: String?) = put("advertisingId", advertisingId?.let { JsonPrimitive(it) })

    private fun put(key: String, value: JsonElement?) {
        if (value == null) values.remove(key) else values[key] = value
    }

    class Builder {
        private val segmentation = Segmentation()

        fun setString(key: String, value: String) = apply { segmentation.put(key, JsonPrimitive(value)) }

        fun setBool(key: String, value: Boolean) = apply { segmentation.put(key, JsonPrimitive(value)) }

        fun setInt(key: String, value: Int) = apply { segmentation.put(key, JsonPrimitive(value)) }

        fun setDouble(key: String, value: Double) = apply { segmentation.put(key, JsonPrimitive(value)) }

        fun build() = segmentation
    }
}
