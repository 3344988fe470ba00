/*
 * Builds the "user" request parameter from external user IDs. It fetches the IDs from
 * ExternalIdsSource and drops any whose source appears in the JSON-array block list from
 * BlockListSource. The rest are serialized into {"user": {"ext": {"eids": [...]}}}, and a metric
 * records how many were forwarded. A missing or empty list, all IDs blocked, or a JSON error each
 * yield an empty map instead.
 */
package com.amazon.device.ads

import com.amazon.aps.ads.common.ApsExternalUserId
import com.amazon.aps.shared.APSAnalytics
import com.amazon.aps.shared.ApsMetrics
import com.amazon.aps.shared.analytics.APSEventSeverity
import com.amazon.aps.shared.analytics.APSEventType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class ApsExternalUserIdPayload(
    private val externalIdsSource: ExternalIdsSource,
    private val blockListSource: BlockListSource,
) {
    internal interface BlockListSource {
        val rawBlockList: String?
    }

    internal fun interface ExternalIdsSource {
        fun get(): List<ApsExternalUserId>?
    }

    fun build(): Map<String, Any> {
        val externalIds = externalIdsSource.get()
        // A null or empty list returns early, with no metric sent.
        return if (!externalIds.isNullOrEmpty()) {
            try {
                val eidsArray =
                    JSONArray().apply {
                        for (externalId in externalIds) {
                            // Guards against null entries, which Java callers can still put in the
                            // list despite its declared type.
                            if (externalId != null && !isBlocked(externalId.source)) {
                                put(externalId.toJson())
                            }
                        }
                    }
                // If every ID was blocked, returns before the metric, so nothing counted as
                // forwarded.
                if (eidsArray.length() == 0) {
                    return emptyMap()
                }

                val payload =
                    JSONObject().apply {
                        val userExt = JSONObject().put("eids", eidsArray)
                        put("ext", userExt)
                    }
                // The metric value is the forwarded count as text, e.g. "2" when two of three IDs
                // pass the block list.
                ApsMetrics.customEvent(METRIC_FORWARDED_EVENT, eidsArray.length().toString(), null)
                mapOf("user" to payload)
            } catch (e: JSONException) {
                // Any serialization failure is logged as an error, and an empty map is returned.
                APSAnalytics.logEvent(
                    APSEventSeverity.ERROR,
                    APSEventType.EXCEPTION,
                    ERROR_BUILD_PAYLOAD,
                    e,
                )
                emptyMap()
            }
        } else {
            emptyMap()
        }
    }

    @Suppress("SwallowedException")
    internal fun isBlocked(source: String?): Boolean {
        if (source == null) {
            return false
        }
        // A missing block list blocks nothing.
        val rawBlockList = blockListSource.rawBlockList ?: return false
        try {
            val blockList = JSONArray(rawBlockList)
            for (i in 0 until blockList.length()) {
                // An exact, case-sensitive match: block list ["a.com"] blocks source "a.com" but
                // not "A.com".
                if (blockList.optString(i) == source) {
                    return true
                }
            }
        } catch (e: JSONException) {
            // A malformed block list blocks nothing
        }
        return false
    }

    companion object {
        private const val METRIC_FORWARDED_EVENT = "ForwardedUserExternalIdEvent"
        private const val ERROR_BUILD_PAYLOAD = "Failed to build external user IDs payload"
    }
}
