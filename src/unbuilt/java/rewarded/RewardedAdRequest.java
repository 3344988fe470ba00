package rewarded;

import com.explorestack.protobuf.adcom.Placement;

import io.bidmachine.FullScreenAdRequest;
import io.bidmachine.FullScreenAdRequestParameters;

/**
 * Ad request for rewarded fullscreen ads.
 * Marks the request as eligible for rewards.
 */
public final class RewardedAdRequest extends FullScreenAdRequest {
    
    public RewardedAdRequest(FullScreenAdRequestParameters parameters) {
        super(parameters);
    }

    @Override
    public void onBuildPlacement(Placement.Builder placementBuilder) {
        // The base fields are filled first, so the reward flag set after it cannot be overwritten
        // by the base call.
        super.onBuildPlacement(placementBuilder);
        // Enable reward flag for this placement
        placementBuilder.setReward(true);
    }
}
