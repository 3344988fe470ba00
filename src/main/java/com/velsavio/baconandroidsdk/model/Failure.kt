/*
 * Describes an SDK failure as a numeric code plus a readable message. FailureType lists the known
 * failures, each with a fixed code and message, and the secondary constructor turns one of them
 * into a Failure so callers never repeat either value.
 */
package com.velsavio.baconandroidsdk.model

data class Failure(@JvmField val code: Int, @JvmField val message: String) {

    enum class FailureType(val code: Int, val message: String) {
        CONSENT_INFO_UPDATE_FORM_UNAVAILABLE(
            code = 0,
            message = "Unable to initialize Bacon SDK, " +
                    "Google UMP SDK unable check consent form information, " +
                    "are Google's servers reachable?"
        ),
        CONSENT_FORM_LOAD_FAILURE(
            code = 1,
            message = "Google UMP SDK API failure: Unable to load consent form, " +
                    "Google UMP SDK failed to load, form unavailable."
        ),
        CONSENT_FORM_SHOW_FAILURE(
            code = 2,
            message = "Google UMP SDK API failure: Unable to show consent form, " +
                    "Google UMP SDK failed presenting loaded form for the current view."
        ),
        CONSENT_NOT_INITIALIZED(
            code = 3,
            message = "Integration error: Unable call Bacon API, setup method not called first to initialize SDK."
        ),
        CONSENT_UI_INVALID_STATE(
            code = 100,
            message = "Integration error: Unable to present form, Bacon detected invalid Android UI state."
        )
    }

    /**
     * Copies both fields from the enum entry, so Failure(CONSENT_FORM_LOAD_FAILURE) equals
     * Failure(1, that entry's message) under data-class equality.
     */
    constructor(failureType: FailureType) : this(
        failureType.code,
        failureType.message
    )
}
