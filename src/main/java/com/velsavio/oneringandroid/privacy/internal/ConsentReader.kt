package com.velsavio.oneringandroid.privacy.internal

import android.content.Context
import android.preference.PreferenceManager
import com.velsavio.oneringandroid.privacy.logger

// Reads the IAB TCF values a consent form stores in the default shared preferences.
internal class ConsentReader {
    private fun read(context: Context, key: String): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString(key, "") ?: ""

    fun getTcfConsentString(context: Context): String =
        read(context, "IABTCF_TCString").also { if (it.isEmpty()) logger.debug(ConsentMessages.TCF_MISSING_MESSAGE) }

    fun getPurposeConsents(context: Context): String = read(context, "IABTCF_PurposeConsents")

    // Character id-1 of the vendor bits is the vendor's consent.
    fun isVendorConsentGiven(identifier: Int, context: Context): Boolean =
        read(context, "IABTCF_VendorConsents").getOrNull(identifier - 1) == '1'

    // The additional consent string reads "version~id.id...", optionally followed by "~dv.id...".
    fun isAdditionalConsentGiven(identifier: Int, context: Context): Boolean {
        val parts = read(context, "IABTCF_AddtlConsent").split("~")
        val ids = parts.getOrNull(1)?.split(".")?.filter { it.isNotEmpty() }?.map { it.toIntOrNull() }
        if (parts[0].toIntOrNull() == null || ids == null || null in ids) {
            logger.debug(ConsentMessages.ADDITIONAL_CONSENT_FORMAT_MESSAGE)
            return false
        }
        return identifier in ids
    }
}
