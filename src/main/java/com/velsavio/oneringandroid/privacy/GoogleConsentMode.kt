/*
 * Four consent-mode flags, each false unless set when constructed.
 */
package com.velsavio.oneringandroid.privacy

data class GoogleConsentMode(
    val analyticsStorage: Boolean = false,
    val adStorage: Boolean = false,
    val adUserData: Boolean = false,
    val adPersonalization: Boolean = false,
)
