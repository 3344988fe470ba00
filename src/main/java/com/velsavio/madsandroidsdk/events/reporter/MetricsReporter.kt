/*
 * Turns each event into JSON and sends it as the body of a JSON request to a fixed client metrics
 * URI through an HTTP handler that is created on first use.
 */
package com.velsavio.madsandroidsdk.events.reporter

import com.velsavio.madsandroidsdk.events.DatadogEvent
import com.velsavio.oneringandroid.network.HttpHandler
import com.velsavio.oneringandroid.network.HttpRequest
import java.net.URI

internal class MetricsReporter : Reporter {

    /**
     * The handler and the URI are both lazy, so neither is created until the first sendEvent that
     * reaches the request.
     */
    private val httpHandler by lazy { createHttpHandler() }
    private val endpointUri by lazy { getClientMetricsUri() }

    override fun sendEvent(event: DatadogEvent) {
        val eventJson = event.toJson()
        // An empty JSON string sends nothing.
        if (eventJson.isNotEmpty()) {
            val request = HttpRequest.Builder()
                .addJsonContentTypeHeader()
                .setUri(endpointUri)
                .setBody(eventJson)
                .build()
            httpHandler.makeRequest(request)
        }
    }

    companion object {
        internal fun createHttpHandler() = HttpHandler()
        internal fun getClientMetricsUri() = URI("https://metrics.example/client_metrics")
    }
}
