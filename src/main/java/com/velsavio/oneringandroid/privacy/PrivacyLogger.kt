/*
 * Debug-level logcat output for privacy code, under one shared tag.
 */
package com.velsavio.oneringandroid.privacy

import android.util.Log

internal class PrivacyLogger(private val tag: String) {
    fun debug(message: String) {
        Log.d(tag, message)
    }
}

internal val logger = PrivacyLogger("OneRing::Privacy")
