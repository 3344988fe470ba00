/*
 * Request description built through Builder, whose setters return the builder so calls can be
 * chained. HttpHandler reads its URI, method, body and headers when sending.
 */
package com.velsavio.oneringandroid.network

import java.net.URI

class HttpRequest private constructor(
    val uri: URI,
    val requestMethod: HttpHandler.HttpRequestMethod,
    val body: String?,
    val headers: Map<String, String>,
) {
    class Builder {
        private var uri: URI? = null
        private var requestMethod: HttpHandler.HttpRequestMethod? = null
        private var body: String? = null
        /**
         * Insertion-ordered, so headers reach the connection in the order they were added; adding
         * a name again replaces its value.
         */
        private val headers = LinkedHashMap<String, String>()

        /**
         * Required: build() throws a NullPointerException when this was never called.
         */
        fun setUri(uri: URI) = apply { this.uri = uri }

        fun setRequestMethod(requestMethod: HttpHandler.HttpRequestMethod) = apply { this.requestMethod = requestMethod }

        fun setBody(body: String) = apply { this.body = body }

        fun addJsonContentTypeHeader() = apply { headers["Content-Type"] = "application/json" }

        // A request with a body and no method set is a POST.
        fun build() = HttpRequest(
            uri!!,
            requestMethod ?: if (body != null) HttpHandler.HttpRequestMethod.POST else HttpHandler.HttpRequestMethod.GET,
            body,
            headers,
        )
    }
}
