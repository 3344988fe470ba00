/*
 * Five consent states: unknown, not required, required, given, denied.
 */
package com.velsavio.baconandroidsdk.model

enum class UserConsent{
    UNKNOWN,
    NOT_REQUIRED,
    REQUIRED,
    GIVEN,
    DENIED,
}
