/*
 * Bridges one interstitial load to a load callback. Results are posted to the given Handler, so
 * the callback runs on that handler's thread, not on the thread that reports the load.
 */
package com.moloco.sdk.internal.unity_bridge.internal;

import android.os.Handler;

import com.google.firebase.crashlytics.internal.common.r_2;
import com.moloco.sdk.internal.unity_bridge.MolocoUnityLoadCallback;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.InterstitialAd;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;

public final class UnityLoadListener implements AdLoad.Listener {
    public final UnityAdCache adCache;
    public final String adUnitId;
    public final InterstitialAd interstitialAd;
    public final Handler handler;
    public final MolocoUnityLoadCallback callback;

    public UnityLoadListener(UnityAdCache adCache, String adUnitId, InterstitialAd interstitialAd, Handler handler, MolocoUnityLoadCallback molocoUnityLoadCallback) {
        super();
        this.adCache = adCache;
        this.adUnitId = adUnitId;
        this.interstitialAd = interstitialAd;
        this.handler = handler;
        this.callback = molocoUnityLoadCallback;
    }

    @Override // com.moloco.sdk.publisher.AdLoad.Listener
    public final void onAdLoadFailed(MolocoAdError molocoAdError) {
        // A failure leaves the ad cache untouched; only the callback, the ad unit id and the error
        // go to the posted runnable.
        this.handler.post(new r_2(this.callback, this.adUnitId, molocoAdError, 4));
    }

    @Override // com.moloco.sdk.publisher.AdLoad.Listener
    public final void onAdLoadSuccess(MolocoAd molocoAd) {
        // The ad is stored before the post, so by the time the success runnable runs, the
        // interstitial is already in the cache under adUnitId.
        this.adCache.ads.put(this.adUnitId, this.interstitialAd);
        this.handler.post(new LoadCallbackRunnable(this.callback, this.adUnitId, 1));
    }
}
