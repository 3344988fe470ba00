/*
 * Declares the steps of the consent flow. Most steps take the context or activity they need and
 * report their outcome to the listeners passed in, not through a return value. Following UMP, a
 * caller gets ConsentInformation, requests an info update with request parameters, and then loads
 * and shows a form or the privacy options form. getConsentMode, hasConsent and getTcString answer
 * directly from a context.
 */
package com.velsavio.baconandroidsdk.internal.ump

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.velsavio.baconandroidsdk.model.ConsentMode

// What UmpConsentManager needs from UMP and the stored TCF values.
internal interface ConsentProvider {
    /**
     * Refreshes the consent status with UMP; the outcome arrives at exactly one of the two
     * listeners.
     */
    fun requestConsentInfoUpdate(
        consentInformation: ConsentInformation,
        activity: Activity,
        consentRequestParameters: ConsentRequestParameters,
        onConsentInfoUpdateSuccessListener: ConsentInformation.OnConsentInfoUpdateSuccessListener,
        onConsentInfoUpdateFailureListener: ConsentInformation.OnConsentInfoUpdateFailureListener
    )

    fun getConsentMode(context: Context): ConsentMode

    fun hasConsent(context: Context): Boolean

    fun getConsentInformation(context: Context): ConsentInformation

    fun showConsentForm(
        consentForm: ConsentForm,
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    )

    fun loadConsentForm(
        context: Context,
        successListener: UserMessagingPlatform.OnConsentFormLoadSuccessListener,
        failureListener: UserMessagingPlatform.OnConsentFormLoadFailureListener
    )

    /**
     * Loads and shows in one step; the listener hears when the form is dismissed.
     */
    fun loadAndShowConsentFormIfRequired(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    )

    fun getTcString(context: Context): String

    /**
     * Reopens the user's choices; the listener hears when that form is dismissed.
     */
    fun showPrivacyOptionsForm(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    )
}
