package com.velsavio.madsandroidsdk.privacy

/**
 * The privacy regulation the user's choice was made under: GDPR consent, a do-not-sell opt-out,
 * or none.
 */
sealed class DataProtectionPolicy

class DataProtectionPolicyGDPR(val optIn: Boolean) : DataProtectionPolicy()

class DataProtectionPolicyDoNotSell(val optOut: Boolean) : DataProtectionPolicy()

class NoDataProtectionPolicy : DataProtectionPolicy()
