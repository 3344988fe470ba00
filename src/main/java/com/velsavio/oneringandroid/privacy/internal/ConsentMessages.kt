/*
 * Holds fixed message texts for a missing TCF string and for a malformed additional-consent
 * string.
 */
package com.velsavio.oneringandroid.privacy.internal

internal object ConsentMessages {
    const val TCF_MISSING_MESSAGE = "TCF String is not present in User Defaults. Please ensure CMP dialog has been shown."
    const val ADDITIONAL_CONSENT_FORMAT_MESSAGE = "Additional Consent String for Ad Technology Providers in not in the correct format"
}
