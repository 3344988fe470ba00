/*
 * Forwards interstitial show events to a show callback by posting runnables to a Handler, so every
 * callback runs on that handler's thread.
 */
package com.moloco.sdk.internal.unity_bridge.internal;

import android.os.Handler;

import com.moloco.sdk.internal.unity_bridge.MolocoUnityShowCallback;
import com.moloco.sdk.publisher.InterstitialAdShowListener;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;

import app.dispatch.CallbackRunnable;

public final class UnityShowListener implements InterstitialAdShowListener {
    public final Handler handler;
    public final MolocoUnityShowCallback callback;

    public UnityShowListener(Handler handler, MolocoUnityShowCallback molocoUnityShowCallback) {
        super();
        this.handler = handler;
        this.callback = molocoUnityShowCallback;
    }

    @Override
    public final void onAdClicked(MolocoAd molocoAd) {
        // The clicked, hidden and shown events all use ShowCallbackRunnable and differ only in the
        // integer: 1 here, 0 for hidden and 2 for success.
        this.handler.post(new ShowCallbackRunnable(this.callback, molocoAd, 1));
    }

    @Override
    public final void onAdHidden(MolocoAd molocoAd) {
        this.handler.post(new ShowCallbackRunnable(this.callback, molocoAd, 0));
    }

    @Override
    public final void onAdShowFailed(MolocoAdError molocoAdError) {
        // A show failure carries an error instead of an ad, so it goes through CallbackRunnable,
        // built with 27 and the callback.
        this.handler.post(new CallbackRunnable(27, this.callback, molocoAdError));
    }

    @Override
    public final void onAdShowSuccess(MolocoAd molocoAd) {
        this.handler.post(new ShowCallbackRunnable(this.callback, molocoAd, 2));
    }
}
