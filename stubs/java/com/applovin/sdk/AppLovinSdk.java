// Stand-in for AppLovin MAX (com.applovin.sdk): the SDK object; its ads answer no fill unless it was initialized with test devices.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private volatile AppLovinSdkInitializationConfiguration configuration;

    private AppLovinSdk(Context context) { this.context = context; }

    /** One SDK per process; it keeps the application context. */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk(context.getApplicationContext());
        return instance;
    }

    public AppLovinSdkSettings getSettings() { return settings; }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        this.configuration = configuration;
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    /** There is no debugger screen: it logs what the SDK would serve. */
    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "Mediation debugger: no ad networks; " + (testAds() ? "test ads (test device set)" : "no fill"));
    }

    // Not of the SDK's API: the ad objects, made without a Context, reach the SDK through these two.

    public static synchronized Context appContext() {
        if (instance == null) throw new IllegalStateException("AppLovinSdk.getInstance(Context) was not called");
        return instance.context;
    }

    /** True once the SDK was initialized with test device advertising ids. */
    public static synchronized boolean testAds() {
        AppLovinSdkInitializationConfiguration c = instance != null ? instance.configuration : null;
        return c != null && !c.testDeviceAdvertisingIds.isEmpty();
    }
}
