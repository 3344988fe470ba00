// Stand-in for AppLovin MAX (com.applovin.sdk): what initialize is given; non-empty test device ids make the ads serve test ads.
package com.applovin.sdk;

import java.util.ArrayList;
import java.util.List;

public final class AppLovinSdkInitializationConfiguration {
    final List<String> testDeviceAdvertisingIds;

    private AppLovinSdkInitializationConfiguration(List<String> testDeviceAdvertisingIds) {
        this.testDeviceAdvertisingIds = testDeviceAdvertisingIds;
    }

    public static Builder builder(String sdkKey) { return new Builder(); }

    /** The SDK key, mediation provider and ad unit ids are taken, not used: there is no server to give them to. */
    public static final class Builder {
        private List<String> testDeviceAdvertisingIds = new ArrayList<>();

        Builder() {}

        public Builder setMediationProvider(String mediationProvider) { return this; }
        public Builder setTestDeviceAdvertisingIds(List<String> ids) { testDeviceAdvertisingIds = new ArrayList<>(ids); return this; }
        public Builder setAdUnitIds(List<String> adUnitIds) { return this; }
        public AppLovinSdkInitializationConfiguration build() { return new AppLovinSdkInitializationConfiguration(testDeviceAdvertisingIds); }
    }
}
