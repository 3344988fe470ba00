/*
 * Runs Google's User Messaging Platform consent flow behind one object whose public methods report
 * back through onSuccess and onFailure callbacks. setUp only refreshes consent information and
 * clears the ready flag. ensureConsent succeeds at once when the stored status is OBTAINED or
 * NOT_REQUIRED, and otherwise asks UMP to load and show the form if required. showPrivacyOptions
 * opens the privacy options form once the flow is ready, and otherwise loads and then presents the
 * full consent form. Each UMP callback goes through a small handler that logs the outcome and
 * either calls onSuccess or wraps the FormError into a Failure carrying both the SDK code and the
 * UMP code. The shared consentFlowReady flag is set false by setUp and true only when a consent
 * form closes without error.
 */
package com.velsavio.baconandroidsdk.internal.ump

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.velsavio.baconandroidsdk.internal.log.LogEvent
import com.velsavio.baconandroidsdk.internal.log.Logger
import com.velsavio.baconandroidsdk.internal.thread.MainThreadRunner
import com.velsavio.baconandroidsdk.model.ConsentData
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.RegionConsentRequirement
import com.velsavio.baconandroidsdk.model.UserConsent

/**
 * Our single public object consent manager.
 */
public object UmpConsentManager {

    /**
     * Cleared on every setUp and set true only by onFormShown and onLoadAndShowResult when the
     * form closes with a null FormError. showPrivacyOptions reads it to choose between the privacy
     * options form and a fresh load-and-present. It is a public var, so code outside this object
     * can also change it.
     */
    var consentFlowReady: Boolean = false

    /**
     * Every UMP and preference access goes through this provider. It is held as the
     * ConsentProvider interface and defaults to UmpConsentProvider.
     */
    private var provider: ConsentProvider = UmpConsentProvider()

    /**
     * Sets up the Consent Manager for a new session
     *
     * @param activity to launch the consent flow from
     * @param underAgeOfConsent true if under the Age of Consent, false otherwise
     * @param onSuccess returns if setup finished successfully
     * @param onFailure returns if setup failed.
     */
    fun setUp(
        activity: Activity,
        underAgeOfConsent: Boolean,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        Logger.info(LogEvent.UMP_FLOW_SETUP_START)
        // This is stored on UmpConfig before the update request below, whose parameters come from
        // UmpConfig.createConsentRequestParameters(activity).
        UmpConfig.underAgeOfConsent = underAgeOfConsent
        // Until a form has been shown again, showPrivacyOptions falls back to loading and
        // presenting the consent form.
        consentFlowReady = false

        // Only the consent information is refreshed here; no form is loaded or shown. The wrapped
        // callbacks add the setup-end log entry after the update-level one.
        requestConsentUpdate(
            activity = activity,
            consentInformation = provider.getConsentInformation(activity),
            onSuccess = { onSetupSuccess(onSuccess) },
            onFailure = { onSetupFailure(onFailure, it) }
        )
    }

    /**
     * Ensures that the manager will set up the Consent data before continuing
     *
     * @param activity to launch the consent flow from
     * @param onSuccess returns if ensure consent finished successfully
     * @param onFailure returns if ensure consent failed.
     */
    fun ensureConsent(
        activity: Activity,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        val consentInformation = provider.getConsentInformation(activity)

        // No update is requested here, so the status is whatever the last refresh stored, for
        // example the one made by setUp.
        val consentNotRequired = containsConsentStatus(
            consentInformation = consentInformation,
            consentStatuses = setOf(ConsentInformation.ConsentStatus.OBTAINED, ConsentInformation.ConsentStatus.NOT_REQUIRED)
        )

        // OBTAINED means an answer was recorded, not that it was a grant. hasConsent is not
        // consulted, so a user who denied purposes also takes this success path without a form.
        if (consentNotRequired) {
            Logger.info(LogEvent.UMP_FLOW_UMP_CONSENT_FORM_LOAD_AND_SHOW_NOT_REQUIRED)
            onSuccess()
            return
        }
        Logger.info(LogEvent.UMP_FLOW_UMP_CONSENT_FORM_LOAD_AND_SHOW_REQUIRED_START)
        // The form call is posted through MainThreadRunner with the activity. The same onFailure
        // is handed to the runner and to the form result.
        MainThreadRunner.runOnMainThread(
            activity,
            {
                loadAndShowIfRequired(
                    activity,
                    onSuccess,
                    onFailure
                )
            },
            onFailure
        )
    }

    /**
     * Returns the current consent data information
     *
     * @param context to read preferences from
     * @return current consent data information
     */
    fun getConsentData(context: Context): ConsentData {
        // The snapshot is built only from stored state: the UMP ConsentInformation and the
        // preferences read by the provider. Nothing here requests an update or shows UI.
        val consentInformation = provider.getConsentInformation(context)

        // For example, status OBTAINED with stored purpose consents "11111111111" gives GIVEN,
        // while "11111110111" gives DENIED.
        val consent = resolveUserConsent(context, consentInformation)

        val region = resolveRegionRequirement(consentInformation)

        val consentMode = provider.getConsentMode(context)

        val tcString = provider.getTcString(context)

        return ConsentData(consent, region, consentMode, tcString)
    }

    /**
     * Resets the consent data
     *
     * @param context to reset preferences from
     */
    fun resetConsent(context: Context) {
        Logger.info(LogEvent.UMP_FLOW_RESET_START)
        // consentFlowReady is not touched here. After a reset, showPrivacyOptions still takes the
        // manage path until setUp clears the flag.
        provider.getConsentInformation(context).reset()
        Logger.info(LogEvent.UMP_FLOW_RESET_END)
    }

    /**
     * Shows the Consent Form to change Privacy Settings
     *
     * @param activity to launch the consent flow from
     */
    fun showPrivacyOptions(
        activity: Activity,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        // For example, after ensureConsent finished through load-and-show the flag is true, and
        // the privacy options form opens. Right after setUp the flag is false, and the full
        // consent form is loaded and presented instead.
        if (consentFlowReady) {
            manageConsentForm(
                activity,
                onSuccess,
                onFailure
            )
            return
        }
        loadAndShowConsentForm(
            activity,
            onSuccess,
            onFailure
        )
    }


    /**
     * This runs in two steps, load then present, and each step is posted through MainThreadRunner.
     * If loading fails, onFailure receives CONSENT_FORM_LOAD_FAILURE and the present step never
     * runs.
     */
    private fun loadAndShowConsentForm(
        activity: Activity,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        loadConsentForm(
            activity,
            { form ->
                presentConsentForm(
                    activity = activity,
                    form = form,
                    onSuccess = onSuccess,
                    onFailure = onFailure
                )
            },
            onFailure
        )
    }

    /**
     * UMP itself decides whether a form is needed. A null formError in the dismissal callback
     * counts as success and marks the flow ready.
     */
    private fun loadAndShowIfRequired(
        activity: Activity,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        provider.loadAndShowConsentFormIfRequired(activity) { formError ->
            onLoadAndShowResult(
                formError = formError,
                onSuccess = onSuccess,
                onFailure = onFailure
            )
        }
    }

    /**
     * The loaded ConsentForm is passed on through onFormLoaded. A load error becomes a Failure in
     * onFormLoadFailure.
     */
    private fun loadConsentForm(
        activity: Activity,
        onSuccess: (ConsentForm) -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        Logger.info(LogEvent.UMP_FLOW_UMP_CONSENT_FORM_LOAD_START)
        MainThreadRunner.runOnMainThread(
            activity,
            {
                provider.loadConsentForm(
                    activity,
                    { loadedForm ->
                        onFormLoaded(
                            form = loadedForm,
                            onSuccess = onSuccess
                        )
                    },
                    { formError ->
                        onFormLoadFailure(
                            formError = formError,
                            onFailure = onFailure
                        )
                    }
                )
            },
            onFailure
        )
    }

    /**
     * A successful close of the privacy options form leaves consentFlowReady unchanged.
     */
    private fun manageConsentForm(
        activity: Activity,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        Logger.info(LogEvent.UMP_FLOW_UMP_CONSENT_FORM_MANAGE_START)
        MainThreadRunner.runOnMainThread(
            activity,
            {
                showPrivacyOptionsForm(
                    activity,
                    onSuccess = onSuccess,
                    onFailure = onFailure
                )
            },
            onFailure
        )
    }

    /**
     * As with loading, showing is posted through MainThreadRunner. The dismissal listener then
     * drives onFormShown.
     */
    private fun presentConsentForm(
        activity: Activity,
        form: ConsentForm,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        Logger.info(LogEvent.UMP_FLOW_UMP_CONSENT_FORM_PRESENT_START)
        MainThreadRunner.runOnMainThread(
            activity,
            {
                provider.showConsentForm(
                    consentForm = form,
                    activity = activity,
                    onConsentFormDismissedListener = { formError ->
                        onFormShown(
                            formError = formError,
                            onSuccess = onSuccess,
                            onFailure = onFailure
                        )
                    }
                )
            },
            onFailure
        )
    }

    private fun showPrivacyOptionsForm(
        activity: Activity,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        provider.showPrivacyOptionsForm(
            activity
        ) { formError ->
            onManageResult(
                formError = formError,
                onSuccess = onSuccess,
                onFailure = onFailure
            )
        }
    }

    /**
     * A null formError means the privacy options form closed normally. Otherwise the message joins
     * both codes, for example "\nBacon SDK: [errCode: <sdk code>, msg: <sdk message>]\n, Google
     * UMP SDK: [errCode: <UMP code>, msg: <UMP message>]".
     */
    private fun onManageResult(
        formError: FormError?,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        formError?.let {
            Logger.error(LogEvent.UMP_FLOW_UMP_CONSENT_FORM_MANAGE_END_FAILURE, it.errorCode, it.message)
            onFailure(
                Failure(
                    code = Failure.FailureType.CONSENT_FORM_SHOW_FAILURE.code,
                    message = "\nBacon SDK: [errCode: ${Failure.FailureType.CONSENT_FORM_SHOW_FAILURE.code}, msg: ${Failure.FailureType.CONSENT_FORM_SHOW_FAILURE.message}]\n" +
                            ", Google UMP SDK: [errCode: ${it.errorCode}, msg: ${it.message}]"
                )
            )
            return
        }
        Logger.info(LogEvent.UMP_FLOW_UMP_CONSENT_FORM_MANAGE_END_SUCCESS)
        onSuccess()
    }

    /**
     * Only the success branch sets consentFlowReady. On failure the flag keeps its previous value.
     */
    private fun onFormShown(
        formError: FormError?,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        formError?.let {
            Logger.error(LogEvent.UMP_FLOW_UMP_CONSENT_FORM_PRESENT_END_FAILURE, it.errorCode, it.message)
            onFailure(
                Failure(
                    code = Failure.FailureType.CONSENT_FORM_SHOW_FAILURE.code,
                    message = "\nBacon SDK: [errCode: ${Failure.FailureType.CONSENT_FORM_SHOW_FAILURE.code}, msg: ${Failure.FailureType.CONSENT_FORM_SHOW_FAILURE.message}]\n" +
                            ", Google UMP SDK: [errCode: ${it.errorCode}, msg: ${it.message}]"
                )
            )
            return
        }
        consentFlowReady = true
        Logger.info(LogEvent.UMP_FLOW_UMP_CONSENT_FORM_PRESENT_END_SUCCESS)
        onSuccess()
    }

    /**
     * Any error from the combined UMP call, whether it arises while loading or while showing, maps
     * to CONSENT_FORM_SHOW_FAILURE.
     */
    private fun onLoadAndShowResult(
        formError: FormError?,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        formError?.let {
            Logger.error(LogEvent.UMP_FLOW_UMP_CONSENT_FORM_LOAD_AND_SHOW_REQUIRED_END_FAILURE, it.errorCode, it.message)
            onFailure(
                Failure(
                    code = Failure.FailureType.CONSENT_FORM_SHOW_FAILURE.code,
                    message = "\nBacon SDK: [errCode: ${Failure.FailureType.CONSENT_FORM_SHOW_FAILURE.code}, msg: ${Failure.FailureType.CONSENT_FORM_SHOW_FAILURE.message}]\n" +
                            ", Google UMP SDK: [errCode: ${it.errorCode}, msg: ${it.message}]"
                )
            )
            return
        }
        consentFlowReady = true
        Logger.info(LogEvent.UMP_FLOW_UMP_CONSENT_FORM_LOAD_AND_SHOW_REQUIRED_END_SUCCESS)
        onSuccess()
    }

    /**
     * The FormError here is non-null, unlike in the dismissal handlers, because UMP calls this
     * listener only on a load error.
     */
    private fun onFormLoadFailure(
        formError: FormError,
        onFailure: (Failure) -> Unit
    ) {
        Logger.error(LogEvent.UMP_FLOW_UMP_CONSENT_FORM_LOAD_END_FAILURE, formError.errorCode, formError.message)
        onFailure(
            Failure(
                code = Failure.FailureType.CONSENT_FORM_LOAD_FAILURE.code,
                message = "\nBacon SDK: [errCode: ${Failure.FailureType.CONSENT_FORM_LOAD_FAILURE.code}, msg: ${Failure.FailureType.CONSENT_FORM_LOAD_FAILURE.message}]\n" +
                        ", Google UMP SDK: [errCode: ${formError.errorCode}, msg: ${formError.message}]"
            )
        )
    }

    private fun onFormLoaded(
        form: ConsentForm,
        onSuccess: (ConsentForm) -> Unit
    ) {
        Logger.info(LogEvent.UMP_FLOW_UMP_CONSENT_FORM_LOAD_END_SUCCESS)
        onSuccess(form)
    }

    private fun onSetupSuccess(onSuccess: () -> Unit) {
        Logger.info(LogEvent.UMP_FLOW_SETUP_END_SUCCESS)
        onSuccess()
    }

    /**
     * The Failure built by onUpdateFailure is forwarded unchanged. This log entry carries no error
     * codes because the update-level entry already logged them.
     */
    private fun onSetupFailure(onFailure: (Failure) -> Unit, failure: Failure) {
        Logger.error(LogEvent.UMP_FLOW_SETUP_END_FAILURE)
        onFailure(failure)
    }

    /**
     * The request parameters are rebuilt from UmpConfig on every call. The UMP listeners are
     * adapted to the local handlers.
     */
    private fun requestConsentUpdate(
        activity: Activity,
        consentInformation: ConsentInformation,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        Logger.info(LogEvent.UMP_FLOW_UMP_CONSENT_UPDATE_START)
        provider.requestConsentInfoUpdate(
            consentInformation = consentInformation,
            activity = activity,
            consentRequestParameters = UmpConfig.createConsentRequestParameters(activity),
            onConsentInfoUpdateSuccessListener = {
                onUpdateSuccess(onSuccess = onSuccess)
            },
            onConsentInfoUpdateFailureListener = { formError ->
                onUpdateFailure(
                    formError = formError,
                    onFailure = onFailure
                )
            }
        )
    }

    private fun onUpdateSuccess(onSuccess: () -> Unit) {
        Logger.info(LogEvent.UMP_FLOW_UMP_CONSENT_UPDATE_END_SUCCESS)
        onSuccess()
    }

    /**
     * Any update error is reported as CONSENT_INFO_UPDATE_FORM_UNAVAILABLE, with the UMP code and
     * message kept in the text.
     */
    private fun onUpdateFailure(
        formError: FormError,
        onFailure: (Failure) -> Unit
    ) {
        Logger.error(LogEvent.UMP_FLOW_UMP_CONSENT_UPDATE_END_FAILURE, formError.errorCode, formError.message)
        onFailure(
            Failure(
                code = Failure.FailureType.CONSENT_INFO_UPDATE_FORM_UNAVAILABLE.code,
                message = "\nBacon SDK: [errCode: ${Failure.FailureType.CONSENT_INFO_UPDATE_FORM_UNAVAILABLE.code}, msg: ${Failure.FailureType.CONSENT_INFO_UPDATE_FORM_UNAVAILABLE.message}]\n" +
                        ", Google UMP SDK: [errCode: ${formError.errorCode}, msg: ${formError.message}]"
            )
        )
    }

    /**
     * The set holds Int because UMP consent statuses are int constants.
     */
    private fun containsConsentStatus(
        consentInformation: ConsentInformation,
        consentStatuses: Set<Int>
    ): Boolean = consentInformation.consentStatus in consentStatuses

    /**
     * UNKNOWN covers ConsentStatus.UNKNOWN and any value not listed. Only OBTAINED reads the
     * purpose consents, through provider.hasConsent.
     */
    private fun resolveUserConsent(
        context: Context,
        consentInformation: ConsentInformation
    ): UserConsent = when (consentInformation.consentStatus) {
        ConsentInformation.ConsentStatus.NOT_REQUIRED ->
            UserConsent.NOT_REQUIRED
        ConsentInformation.ConsentStatus.REQUIRED ->
            UserConsent.REQUIRED
        ConsentInformation.ConsentStatus.OBTAINED ->
            if (provider.hasConsent(context)) UserConsent.GIVEN else UserConsent.DENIED
        else -> UserConsent.UNKNOWN
    }

    /**
     * This follows privacyOptionsRequirementStatus, that is, whether a privacy options entry point
     * is required, rather than the consent status. Any value that is not listed becomes UNKNOWN.
     */
    private fun resolveRegionRequirement(
        consentInformation: ConsentInformation
    ): RegionConsentRequirement = when (consentInformation.privacyOptionsRequirementStatus) {
        ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED ->
            RegionConsentRequirement.REQUIRED
        ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED ->
            RegionConsentRequirement.NOT_REQUIRED
        else -> RegionConsentRequirement.UNKNOWN
    }
}
