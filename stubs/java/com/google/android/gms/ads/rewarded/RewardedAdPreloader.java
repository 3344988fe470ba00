// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded): a buffer of rewarded ads per preload id; only Google's demo ad units fill it.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * start loads bufferSize ads: on a demo unit each goes into the buffer and onAdPreloaded is posted,
 * elsewhere onAdFailedToPreload (no fill) is. pollAd takes the oldest ad (onAdsExhausted when that
 * empties the buffer) and loads one in its place.
 */
public final class RewardedAdPreloader {
    private static final Map<String, PreloadConfiguration> configurations = new HashMap<>();
    private static final Map<String, PreloadCallbackV2> callbacks = new HashMap<>();
    private static final Map<String, Deque<RewardedAd>> buffers = new HashMap<>();

    private RewardedAdPreloader() {}

    /** False when preloadId is already started. */
    public static synchronized boolean start(String preloadId, PreloadConfiguration configuration, PreloadCallbackV2 callback) {
        if (configurations.containsKey(preloadId)) return false;
        configurations.put(preloadId, configuration);
        callbacks.put(preloadId, callback);
        buffers.put(preloadId, new ArrayDeque<>());
        for (int i = 0; i < configuration.getBufferSize(); i++) preload(preloadId);
        return true;
    }

    public static synchronized boolean isAdAvailable(String preloadId) {
        Deque<RewardedAd> buffer = buffers.get(preloadId);
        return buffer != null && !buffer.isEmpty();
    }

    public static synchronized RewardedAd pollAd(String preloadId) {
        Deque<RewardedAd> buffer = buffers.get(preloadId);
        RewardedAd ad = buffer != null ? buffer.poll() : null;
        if (ad != null) {
            PreloadCallbackV2 callback = callbacks.get(preloadId);
            if (buffer.isEmpty()) RewardedAd.post(() -> callback.onAdsExhausted(preloadId));
            preload(preloadId);
        }
        return ad;
    }

    private static void preload(String preloadId) {
        RewardedAd.post(() -> {
            PreloadCallbackV2 callback;
            RewardedAd ad = null;
            synchronized (RewardedAdPreloader.class) {
                callback = callbacks.get(preloadId);
                if (MobileAds.servesTestAds(configurations.get(preloadId).getAdUnitId())) buffers.get(preloadId).add(ad = new RewardedAd());
            }
            if (ad != null) callback.onAdPreloaded(preloadId, ad.getResponseInfo());
            else callback.onAdFailedToPreload(preloadId, LoadAdError.noFill());
        });
    }
}
