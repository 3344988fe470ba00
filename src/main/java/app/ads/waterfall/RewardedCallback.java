/*
 * Wraps a RewardedAdListener in AdCallbackBase so shown and click notifications reach it.
 */
package app.ads.waterfall;

import listeners.RewardedAdListener;

public final class RewardedCallback extends AdCallbackBase implements AdEventCallback {

    public RewardedCallback(RewardedAdListener rewardedCallback, FontFamilyResult rewardedListener) {
        super(rewardedCallback);
    }
}
