/*
 * Holds the operational metrics reporting URL and polling interval in seconds.
 */
package com.moloco.sdk.internal.configs

data class OperationalMetricsConfig(
    val reportingUrl: String,
    val pollingIntervalSeconds: Int
)
