package com.velsavio.madsandroidsdk.mediation

/**
 * The mediations the SDK can run. Each one's manager is looked up by reflection under
 * packageName (see MediationManagerNames).
 */
enum class Mediation(val mediationName: String) {
    AdMob("AdMob"),
    AppLovin("AppLovin"),
    IronSource("IronSource"),
    ;

    internal val packageName = "com.velsavio.madsandroidsdk.mediations"
}
