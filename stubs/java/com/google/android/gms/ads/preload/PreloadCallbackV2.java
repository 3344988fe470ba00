// Stand-in for Google Mobile Ads (com.google.android.gms.ads.preload): the events of a preloader, called on the main thread.
package com.google.android.gms.ads.preload;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.ResponseInfo;

public abstract class PreloadCallbackV2 {
    public abstract void onAdPreloaded(String preloadId, ResponseInfo responseInfo);
    public abstract void onAdFailedToPreload(String preloadId, AdError error);
    public abstract void onAdsExhausted(String preloadId);
}
