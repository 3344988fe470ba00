package com.velsavio.madsandroidsdk.privacy

/**
 * The two regulations; internalName is the name a network's privacy model uses for it.
 */
enum class DataProtection(val internalName: String) {
    GDPR("GDPR"),
    DoNotSell("CCPA"),
}
