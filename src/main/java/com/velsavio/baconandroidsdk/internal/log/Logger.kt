/*
 * The three event levels share one tag and one line format, while warn takes a free message and a
 * tag of its own. LoggerProvider always hands out this same Logger object.
 */
package com.velsavio.baconandroidsdk.internal.log

import android.util.Log

// Writes SDK events, with their values, to the Android log.
object Logger {
    const val TAG = "BaconSDK"

    fun info(event: LogEvent, vararg values: Any?) {
        Log.i(TAG, line(event, values))
    }

    fun error(event: LogEvent, vararg values: Any?) {
        Log.e(TAG, line(event, values))
    }

    fun debug(event: LogEvent, vararg values: Any?) {
        Log.d(TAG, line(event, values))
    }

    fun warn(message: String, tag: String) {
        Log.w(tag, message)
    }

    /**
     * An event with no values logs its name alone; with the values 3 and "x" it logs "NAME: 3, x".
     */
    private fun line(event: LogEvent, values: Array<out Any?>) =
        if (values.isEmpty()) event.name else "${event.name}: ${values.joinToString()}"
}

object LoggerProvider {
    fun getLogger(): Logger = Logger
}
