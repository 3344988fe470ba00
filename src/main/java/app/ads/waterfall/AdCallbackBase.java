/*
 * Wraps an AdListener so ad show and click events reach it. Shown events go through the holder's
 * AdProcessCallback target, while clicks call the listener directly.
 */
package app.ads.waterfall;

import io.bidmachine.AdProcessCallback;

import bridge.CallbackHolder;
import listeners.AdListener;

public abstract class AdCallbackBase implements AdEventCallback {

    public final AdListener adCallback;

    public AdCallbackBase(AdListener adCallback) {
        this.adCallback = adCallback;
    }

    public final void notifyShown() {
        // The listener must be a CallbackHolder whose target is an AdProcessCallback, or these
        // casts throw ClassCastException.
        AdProcessCallback shower = (AdProcessCallback) ((CallbackHolder) adCallback).target;
        shower.processShown();
    }

    public final void notifyClicked() {
        adCallback.onAdClicked();
    }
}
