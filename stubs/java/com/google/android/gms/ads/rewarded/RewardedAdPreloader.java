// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded): a buffer of rewarded ads per preload id; only Google's demo ad units fill it (see AdPreloadBuffer).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.preload.AdPreloadBuffer;
import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;

public final class RewardedAdPreloader {
    private static final AdPreloadBuffer<RewardedAd> buffer = new AdPreloadBuffer<>(RewardedAd::new, RewardedAd::getResponseInfo);

    private RewardedAdPreloader() {}

    public static boolean start(String preloadId, PreloadConfiguration configuration, PreloadCallbackV2 callback) {
        return buffer.start(preloadId, configuration, callback);
    }

    public static boolean isAdAvailable(String preloadId) { return buffer.isAdAvailable(preloadId); }

    public static RewardedAd pollAd(String preloadId) { return buffer.pollAd(preloadId); }
}
