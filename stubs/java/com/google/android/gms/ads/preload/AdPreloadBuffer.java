// Stand-in for Google Mobile Ads (com.google.android.gms.ads.preload): the buffers behind InterstitialAdPreloader and RewardedAdPreloader. Not of the SDK's API.
package com.google.android.gms.ads.preload;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * start loads bufferSize ads: on a demo unit each goes into the buffer and onAdPreloaded is posted,
 * elsewhere onAdFailedToPreload (no fill) is. pollAd takes the oldest ad (onAdsExhausted when that
 * empties the buffer) and loads one in its place.
 */
public final class AdPreloadBuffer<T> {
    private final Map<String, PreloadConfiguration> configurations = new HashMap<>();
    private final Map<String, PreloadCallbackV2> callbacks = new HashMap<>();
    private final Map<String, Deque<T>> buffers = new HashMap<>();
    private final Supplier<T> newAd;
    private final Function<T, ResponseInfo> responseInfo;

    public AdPreloadBuffer(Supplier<T> newAd, Function<T, ResponseInfo> responseInfo) {
        this.newAd = newAd;
        this.responseInfo = responseInfo;
    }

    /** False when preloadId is already started. */
    public synchronized boolean start(String preloadId, PreloadConfiguration configuration, PreloadCallbackV2 callback) {
        if (configurations.containsKey(preloadId)) return false;
        configurations.put(preloadId, configuration);
        callbacks.put(preloadId, callback);
        buffers.put(preloadId, new ArrayDeque<>());
        for (int i = 0; i < configuration.getBufferSize(); i++) preload(preloadId);
        return true;
    }

    public synchronized boolean isAdAvailable(String preloadId) {
        Deque<T> buffer = buffers.get(preloadId);
        return buffer != null && !buffer.isEmpty();
    }

    public synchronized T pollAd(String preloadId) {
        Deque<T> buffer = buffers.get(preloadId);
        T ad = buffer != null ? buffer.poll() : null;
        if (ad != null) {
            PreloadCallbackV2 callback = callbacks.get(preloadId);
            if (buffer.isEmpty()) post(() -> callback.onAdsExhausted(preloadId));
            preload(preloadId);
        }
        return ad;
    }

    private void preload(String preloadId) {
        post(() -> {
            PreloadCallbackV2 callback;
            T ad = null;
            synchronized (this) {
                callback = callbacks.get(preloadId);
                if (MobileAds.servesTestAds(configurations.get(preloadId).getAdUnitId())) buffers.get(preloadId).add(ad = newAd.get());
            }
            if (ad != null) callback.onAdPreloaded(preloadId, responseInfo.apply(ad));
            else callback.onAdFailedToPreload(preloadId, LoadAdError.noFill());
        });
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
