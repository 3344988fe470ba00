// Stand-in for Google Mobile Ads (com.google.android.gms.ads): start-up and the ad inspector; ads answer no fill except on Google's demo ad units, which serve test ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onInitializationComplete(new InitializationStatus() {});
        });
    }

    /** There is no inspector screen: it logs, then tells the listener it was closed. */
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        Log.i("Ads", "Ad inspector: no ad sources; test ads on Google's demo ad units only");
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdInspectorClosed(null));
    }

    /** Not of the SDK's API: Google's demo ad units, the ones the SDK serves test ads on. */
    public static boolean servesTestAds(String adUnitId) { return adUnitId.startsWith("ca-app-pub-3940256099942544/"); }
}
