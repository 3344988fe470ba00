package com.velsavio.oneringandroid.network

/**
 * responseCode is null when no HTTP answer arrived at all (no connection, timeout).
 */
data class HttpResponse(val responseCode: Int?, val content: String?)
