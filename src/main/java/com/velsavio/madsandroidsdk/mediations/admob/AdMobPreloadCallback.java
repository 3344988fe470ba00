/*
 * Listens to AdMob preloading for one ad format and settles waiters kept in
 * AdMobMediationManager.preloadPendingLoadRequests, keyed by ad unit id. A successful preload
 * completes the waiter with true. A failed or exhausted preload completes it with false. Each
 * outcome is first logged at debug level with the format and ad unit id.
 */
package com.velsavio.madsandroidsdk.mediations.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.velsavio.madsandroidsdk.base.AdFormat;
import com.velsavio.madsandroidsdk.utils.MediationUtils;
import com.velsavio.oneringandroid.logger.LogLevel;

import kotlinx.coroutines.CompletableDeferred;

// Completes the pending load request of an ad unit with the preload outcome
public final class AdMobPreloadCallback extends PreloadCallbackV2 {
  /**
   * Used only in log messages, to tell the formats apart.
   */
  public final AdFormat format;

  public AdMobPreloadCallback(AdFormat adFormat) {
    adFormat.getClass();
    this.format = adFormat;
  }

  @Override
  public void onAdPreloaded(String str, ResponseInfo responseInfo) {
    str.getClass();
    MediationUtils.INSTANCE.log(LogLevel.DEBUG, "MAds SDK - AdMob - " + this.format + " - Ad Preloaded for adUnitID: " + str + " \u2705");
    // remove, rather than get, takes the deferred out of the map, so each pending request is
    // completed at most once. A later event for the same ad unit finds nothing and only logs.
    CompletableDeferred<Boolean> remove = AdMobMediationManager.preloadPendingLoadRequests.remove(str);
    if (remove != null) {
      remove.complete(Boolean.TRUE);
    }
  }

  @Override
  public void onAdFailedToPreload(String str, AdError adError) {
    str.getClass();
    adError.getClass();
    MediationUtils.INSTANCE.log(LogLevel.DEBUG, "MAds SDK - AdMob - " + this.format + " preloading failed for adUnitID: " + str + " \u274c");
    // A failure completes the deferred with false instead of completing it exceptionally, so a
    // waiter just sees an unsuccessful result.
    CompletableDeferred<Boolean> remove = AdMobMediationManager.preloadPendingLoadRequests.remove(str);
    if (remove != null) {
      remove.complete(Boolean.FALSE);
    }
  }

  @Override
  public void onAdsExhausted(String str) {
    str.getClass();
    MediationUtils.INSTANCE.log(LogLevel.DEBUG, "MAds SDK - AdMob - " + this.format + " - Preloading exhausted for adUnitID: " + str + " \u26a0\ufe0f");
    // For a waiter, exhausted preloading looks the same as a failure.
    CompletableDeferred<Boolean> remove = AdMobMediationManager.preloadPendingLoadRequests.remove(str);
    if (remove != null) {
      remove.complete(Boolean.FALSE);
    }
  }
}
