/*
 * Holds one ad event for reportAdEvent. The wrappers and listeners build it on impressions and
 * clicks, then fill in network name, placement and revenue after construction.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import com.velsavio.madsandroidsdk.base.AdFormat

internal data class AmsReport constructor(
    val eventType: AdEventType,
    val traceId: String,
    val timestamp: Long,
    val adScene: AdFormat,
    val adUnitId: String,
    var placementId: String = "",
    var adnName: String = "",
    var revenue: Double = 0.0
) {
    /**
     * Prints the event type under the label event_id.
     */
    override fun toString(): String =
        "AMSReport(event_id=$eventType, trace_id=$traceId, timestamp=$timestamp, ad_scene=$adScene, " +
            "ad_unit_id=$adUnitId, placement_id=$placementId, adn_name=$adnName, revenue=$revenue)"
}
