// Stand-in for AppLovin MAX (com.applovin.sdk): the user's privacy choices, taken, not used: the stand-in serves no personalised ads.
package com.applovin.sdk;

public final class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() {}

    public static void setHasUserConsent(boolean consent) {}
    public static void setDoNotSell(boolean doNotSell) {}
}
