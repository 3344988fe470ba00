/*
 * Callback contract through which an ad reports a numbered lifecycle event.
 */
package app.vast;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k_2;

public interface AdEventListener {
    void onEvent(k_2 ad, int i);
}
