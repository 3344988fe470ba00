/*
 * Implements ConsentProvider by passing consent-information and form calls straight through to the
 * Google UMP SDK. It also reads IAB TCF values that UMP stores in default shared preferences.
 * hasConsent checks the purpose consents string, getTcString returns the stored TC string, and
 * getConsentMode copies PrivacyHelper's Google consent mode into the SDK's ConsentMode and logs
 * it. The class holds no state, so every call reads preferences or UMP afresh.
 */
package com.velsavio.baconandroidsdk.internal.ump

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager as PreferenceUtils
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.velsavio.baconandroidsdk.internal.log.LogEvent
import com.velsavio.baconandroidsdk.internal.log.Logger
import com.velsavio.baconandroidsdk.model.ConsentMode
import com.velsavio.oneringandroid.privacy.PrivacyHelper

internal class UmpConsentProvider: ConsentProvider {

    override fun requestConsentInfoUpdate(
        consentInformation: ConsentInformation,
        activity: Activity,
        consentRequestParameters: ConsentRequestParameters,
        onConsentInfoUpdateSuccessListener: ConsentInformation.OnConsentInfoUpdateSuccessListener,
        onConsentInfoUpdateFailureListener: ConsentInformation.OnConsentInfoUpdateFailureListener
    ) = consentInformation.requestConsentInfoUpdate(
        activity,
        consentRequestParameters,
        onConsentInfoUpdateSuccessListener,
        onConsentInfoUpdateFailureListener
    )

    /**
     * The four fields are copied one to one. The result is logged at debug level before it is
     * returned.
     */
    override fun getConsentMode(context: Context): ConsentMode {
        val googleConsentMode = PrivacyHelper.getGoogleConsentMode(context)
        val consentMode = ConsentMode(
            analyticsStorage = googleConsentMode.analyticsStorage,
            adStorage = googleConsentMode.adStorage,
            adUserData = googleConsentMode.adUserData,
            adPersonalization = googleConsentMode.adPersonalization
        )
        Logger.debug(
            LogEvent.UMP_IMPL_CONSENT_MODE,
            consentMode
        )
        return consentMode
    }

    /**
     * A single '0' anywhere means no consent. For example, "111" is padded to "11100000000" and
     * gives false, and a missing key becomes all zeros, which also gives false.
     */
    override fun hasConsent(context: Context): Boolean {
        val purposeConsents = readPurposeConsents(context)
        return !purposeConsents.contains('0')
    }

    override fun getConsentInformation(context: Context): ConsentInformation
        = UserMessagingPlatform.getConsentInformation(context)

    override fun showConsentForm(
        consentForm: ConsentForm,
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    ) = consentForm.show(activity, onConsentFormDismissedListener)

    override fun loadConsentForm(
        context: Context,
        successListener: UserMessagingPlatform.OnConsentFormLoadSuccessListener,
        failureListener: UserMessagingPlatform.OnConsentFormLoadFailureListener
    ) = UserMessagingPlatform.loadConsentForm(context, successListener, failureListener)

    override fun loadAndShowConsentFormIfRequired(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    ) = UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, onConsentFormDismissedListener)

    override fun getTcString(context: Context): String {
        // A missing key, or a stored null, yields an empty string.
        val tcString = PreferenceUtils.getDefaultSharedPreferences(context).getString(TC_STRING_KEY, "") ?: ""
        return tcString
    }

    override fun showPrivacyOptionsForm(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    ) = UserMessagingPlatform.showPrivacyOptionsForm(
            activity,
            onConsentFormDismissedListener
        )

    // Pads the stored purpose consents with '0' up to the expected length
    private fun readPurposeConsents(context: Context): String {
        val purposeConsents = PreferenceUtils.getDefaultSharedPreferences(context)
            .getString(PURPOSE_CONSENTS_KEY, "") ?: ""
        // A stored string of 11 or more characters is kept whole and is not truncated. Only
        // shorter strings are padded.
        return buildString {
            append(purposeConsents)
            while (length < PURPOSE_CONSENTS_LENGTH) {
                append('0')
            }
        }
    }

    companion object {
        const val PURPOSE_CONSENTS_KEY = "IABTCF_PurposeConsents"
        const val TC_STRING_KEY = "IABTCF_TCString"
        /**
         * This is the padding target used by readPurposeConsents.
         */
        const val PURPOSE_CONSENTS_LENGTH = 11
    }
}
