package com.velsavio.madsandroidsdk.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import com.velsavio.madsandroidsdk.config.LogMessages
import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.utils.Utils

/**
 * Shared helpers: the current context (the resumed activity, set by ActivityTracker), logging at a
 * threshold, and the app facts the events carry.
 */
object MediationUtils {
    private const val TAG = "MAds"

    var context: Context? = null
        internal set

    internal var logLevel = LogLevel.INFO

    fun getActivity(): Activity? = context as? Activity

    fun setLoggerLevel(level: LogLevel) {
        logLevel = level
    }

    fun log(level: LogLevel, message: String) {
        if (level < logLevel) return
        val priority = when (level) {
            LogLevel.DEBUG -> Log.DEBUG
            LogLevel.INFO -> Log.INFO
            LogLevel.WARN -> Log.WARN
            LogLevel.ERROR -> Log.ERROR
        }
        Log.println(priority, TAG, message)
    }

    fun logFromMessages(level: LogLevel, message: LogMessages, vararg args: String?) {
        log(level, message.message.format(*args))
    }

    // Revenue of one impression as the price of a thousand.
    fun convertRevenueToECPM(revenue: Double) = revenue * 1000

    internal fun getSDKVersion() = "5.1.0"

    internal fun getAppId() = context?.let { Utils.getBundleId(it) }

    internal fun getAppVersion() = context?.let { Utils.getAppVersion(it) }

    internal fun getBundleId() = context?.let { Utils.getBundleId(it) }

    internal fun getPlatform() = "android"
}
