/*
 * Four consent flags: analytics storage, ad storage, ad user data and ad personalization.
 */
package com.velsavio.baconandroidsdk.model

data class ConsentMode(
    val analyticsStorage: Boolean,
    val adStorage: Boolean,
    val adUserData: Boolean,
    val adPersonalization: Boolean,
)
