/*
 * Concrete AdCallbackBase that adds no behaviour to a plain AdListener.
 */
package app.ads.waterfall;

import listeners.AdListener;

public final class AdCallback extends AdCallbackBase {

    public AdCallback(AdListener adCallback) {
        super(adCallback);
    }
}
