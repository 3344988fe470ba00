// Stand-in for AppLovin MAX (com.applovin.sdk): the configuration handed to onSdkInitialized; nothing of it is read.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {}
}
