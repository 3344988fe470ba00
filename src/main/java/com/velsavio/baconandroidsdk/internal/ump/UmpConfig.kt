/*
 * Holds process-wide settings: the setters only store values, and createConsentRequestParameters
 * reads them anew each time it builds parameters. A setting therefore applies only to requests
 * built after it was set.
 */
package com.velsavio.baconandroidsdk.internal.ump

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentRequestParameters

// Settings for the next consent info update: the under-age tag and the UMP debug settings.
object UmpConfig {
    var underAgeOfConsent: Boolean = false

    private var testDeviceGeography: Int? = null
    private var testDeviceIdentifiers: Collection<String> = emptyList()

    fun setTestDeviceGeography(context: Context, geography: Int) {
        testDeviceGeography = geography
    }

    fun setTestDeviceAdvertisingIdentifiers(context: Context, deviceIdentifiers: Collection<String>) {
        // A copy, so later changes to the caller's collection do not reach the request.
        testDeviceIdentifiers = deviceIdentifiers.toList()
    }

    fun createConsentRequestParameters(activity: Activity): ConsentRequestParameters {
        val builder = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(underAgeOfConsent)
        // Debug settings are attached only when a geography or at least one hashed device id was
        // set; otherwise the request carries only the under-age tag.
        if (testDeviceGeography != null || testDeviceIdentifiers.isNotEmpty()) {
            val debugSettings = ConsentDebugSettings.Builder(activity)
            testDeviceGeography?.let { debugSettings.setDebugGeography(it) }
            testDeviceIdentifiers.forEach { debugSettings.addTestDeviceHashedId(it) }
            builder.setConsentDebugSettings(debugSettings.build())
        }
        return builder.build()
    }
}
