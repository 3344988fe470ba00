/*
 * The revenue of one impression in the given currency, as reported.
 */
package com.velsavio.madsandroidsdk.base

data class ImpressionData(val currency: String, val revenue: Double)
