// Stand-in for Google Mobile Ads (com.google.android.gms.ads.interstitial): a buffer of interstitials per preload id; only Google's demo ad units fill it (see AdPreloadBuffer).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.preload.AdPreloadBuffer;
import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;

public final class InterstitialAdPreloader {
    private static final AdPreloadBuffer<InterstitialAd> buffer = new AdPreloadBuffer<>(InterstitialAd::new, InterstitialAd::getResponseInfo);

    private InterstitialAdPreloader() {}

    public static boolean start(String preloadId, PreloadConfiguration configuration, PreloadCallbackV2 callback) {
        return buffer.start(preloadId, configuration, callback);
    }

    public static boolean isAdAvailable(String preloadId) { return buffer.isAdAvailable(preloadId); }

    public static InterstitialAd pollAd(String preloadId) { return buffer.pollAd(preloadId); }
}
