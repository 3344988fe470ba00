/*
 * Posts network deletion history as JSON and suspends until the reply arrives. A
 * CompletableDeferred turns the callback-based HttpHandler into a suspending call.
 */
package com.velsavio.madsandroidsdk.privacy.networkdeletion

import com.velsavio.oneringandroid.network.HttpHandler
import com.velsavio.oneringandroid.network.HttpRequest
import com.velsavio.oneringandroid.network.HttpResponse
import java.net.URI
import kotlinx.coroutines.CompletableDeferred
import kotlinx.serialization.json.Json

class NetworkDeletionApiClient {
    /**
     * Unknown keys are ignored, and values that don't fit a property fall back to its default, so
     * extra server fields do not break decoding.
     */
    val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }

    internal suspend fun registerHistory(
        request: RegisterHistoryRequest,
    ): HttpResponse {
        val jsonRequest = json.encodeToString(RegisterHistoryRequest.serializer(), request)
        val httpRequest = HttpRequest.Builder()
            .setUri(URI("https://api.example/v1/network/history"))
            .setRequestMethod(HttpHandler.HttpRequestMethod.POST)
            .setBody(jsonRequest)
            .addJsonContentTypeHeader()
            .build()

        // Completed in the handler callback; await suspends until then, and this method sets no
        // timeout.
        val deferred = CompletableDeferred<HttpResponse>()

        HttpHandler().makeRequest(httpRequest) { response ->
            deferred.complete(response)
        }
        val response: HttpResponse = deferred.await()

        return response
    }
}
