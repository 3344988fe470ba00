/*
 * Sends an HttpRequest on a new thread for each call and passes the HttpResponse to an optional
 * callback on that thread. send sets the timeouts, method and headers, writes any body, then reads
 * the reply from the normal or error stream depending on the status code. A connection failure
 * becomes a response with no code.
 */
package com.velsavio.oneringandroid.network

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import kotlin.concurrent.thread
import kotlinx.serialization.json.Json

/**
 * Sends requests on HttpURLConnection off the calling thread. The setting (system property)
 * onering.http.base, e.g. "http://127.0.0.1:8080", replaces the scheme and host of every request,
 * so the fixed service addresses can be pointed at another server.
 */
class HttpHandler {
    enum class HttpRequestMethod {
        GET,
        POST,
    }

    fun makeRequest(request: HttpRequest) {
        makeRequest(request) {}
    }

    fun makeRequest(request: HttpRequest, onResponse: (HttpResponse) -> Unit) {
        // The callback runs on this worker thread, not on the calling one.
        thread(name = "HttpHandler") { onResponse(send(request)) }
    }

    private fun send(request: HttpRequest): HttpResponse {
        return try {
            val connection = resolve(request.uri).toURL().openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = TIMEOUT_MILLIS
                connection.readTimeout = TIMEOUT_MILLIS
                connection.requestMethod = request.requestMethod.name
                request.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
                request.body?.let { body ->
                    connection.doOutput = true
                    connection.outputStream.use { it.write(body.toByteArray()) }
                }
                val code = connection.responseCode
                // Codes of 400 and above carry their body on errorStream, which can be null, and
                // then content is null.
                val stream = if (code < 400) connection.inputStream else connection.errorStream
                HttpResponse(code, stream?.bufferedReader()?.use { it.readText() })
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            // An IOException from the connect, the write or the read yields HttpResponse(null,
            // null), so callers see a null code.
            HttpResponse(null, null)
        }
    }

    companion object {
        private const val TIMEOUT_MILLIS = 10000

        val jsonFormat = Json { ignoreUnknownKeys = true }

        private fun resolve(uri: URI): URI {
            // Without the property the URI is used unchanged. With it, only the base's scheme and
            // authority are kept, the request's own path and query follow, and any fragment or
            // base path is dropped.
            val base = System.getProperty("onering.http.base")?.let { URI(it) } ?: return uri
            return URI(
                base.scheme + "://" + base.rawAuthority + (uri.rawPath ?: "") +
                    (uri.rawQuery?.let { "?$it" } ?: "")
            )
        }
    }
}
