/*
 * Exposes consent queries through a single object, and every call reads stored consent through one
 * shared ConsentReader. To build the Google consent mode, it reads the purpose-consent string and
 * the Google advertising vendor's consent, then hands both to ConsentModeMapper.
 */
package com.velsavio.oneringandroid.privacy

import android.content.Context
import com.velsavio.oneringandroid.privacy.internal.ConsentModeMapper
import com.velsavio.oneringandroid.privacy.internal.ConsentReader

object PrivacyHelper {
    private val consentReader = ConsentReader()
    private val consentModeMapper = ConsentModeMapper()

    fun getTCFConsentString(context: Context): String = consentReader.getTcfConsentString(context)

    fun getAdditionalConsentStatus(identifier: Int, context: Context): Boolean =
        consentReader.isAdditionalConsentGiven(identifier, context)

    fun getVendorConsentStatus(identifier: Int, context: Context): Boolean =
        consentReader.isVendorConsentGiven(identifier, context)

    /**
     * Vendor consent gates the result: when it is false, the mapper returns a default
     * GoogleConsentMode whatever the purposes say.
     */
    fun getGoogleConsentMode(context: Context): GoogleConsentMode {
        val purposeConsents = consentReader.getPurposeConsents(context)
        val googleConsent = consentReader.isVendorConsentGiven(CommonVendorIds.GoogleAdvertisingProducts.id, context)
        return consentModeMapper.toConsentMode(purposeConsents, googleConsent)
    }
}
