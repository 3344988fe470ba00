// Stand-in for Amazon Publisher Services (APS): registration and the SDK-wide switches; bids answer "no bid" unless testing is enabled.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static AdRegistration instance;
    static volatile boolean logging;
    static volatile boolean testing;

    private AdRegistration() {}

    /** Registers the app; the key is taken, not used: there is no server to send it to. */
    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null) instance = new AdRegistration();
        return instance;
    }

    static synchronized boolean registered() { return instance != null; }

    /** Taken, not used: the stand-in renders no creative. */
    public static void setMRAIDSupportedVersions(String[] versions) {}
    /** Taken, not used: the stand-in renders no creative. */
    public static void setMRAIDPolicy(MRAIDPolicy policy) {}
    /** Bid requests log their outcome. */
    public static void enableLogging(boolean enabled) { logging = enabled; }
    /** Bid requests get a test bid. */
    public static void enableTesting(boolean enabled) { testing = enabled; }
}
