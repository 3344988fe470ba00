// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded): what the reward callback to the app's server would carry; there is no server, so it is taken, not used.
package com.google.android.gms.ads.rewarded;

public final class ServerSideVerificationOptions {
    private ServerSideVerificationOptions() {}

    public static final class Builder {
        public Builder setCustomData(String customData) { return this; }
        public Builder setUserId(String userId) { return this; }
        public ServerSideVerificationOptions build() { return new ServerSideVerificationOptions(); }
    }
}
