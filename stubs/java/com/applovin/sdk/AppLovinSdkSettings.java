// Stand-in for AppLovin MAX (com.applovin.sdk): the SDK settings; the stand-in sends no request, so logging and extra parameters are taken, not used.
package com.applovin.sdk;

public final class AppLovinSdkSettings {
    private String userIdentifier;
    private boolean creativeDebuggerEnabled = true;

    AppLovinSdkSettings() {}

    public String getUserIdentifier() { return userIdentifier; }
    public void setUserIdentifier(String userIdentifier) { this.userIdentifier = userIdentifier; }
    public void setVerboseLogging(boolean enabled) {}
    public void setExtraParameter(String key, String value) {}
    public boolean isCreativeDebuggerEnabled() { return creativeDebuggerEnabled; }
    public void setCreativeDebuggerEnabled(boolean enabled) { creativeDebuggerEnabled = enabled; }
}
