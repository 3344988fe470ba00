/*
 * Builds rewarded ad requests. createAdRequestParameters supplies parameters from the current
 * placement config, build wraps them in a RewardedAdRequest, and setAdContentType swaps the config
 * for one in the rewarded format.
 */
package rewarded;

import io.bidmachine.AdContentType;
import io.bidmachine.AdFormat;
import io.bidmachine.AdPlacementConfig;
import io.bidmachine.AdRequest;
import io.bidmachine.AdRequestParameters;
import io.bidmachine.FullScreenAdRequest;
import io.bidmachine.FullScreenAdRequestParameters;

import params.RequestParameters;

/**
 * Builder for constructing rewarded ad requests.
 */
public final class RewardedRequestBuilder extends FullScreenAdRequest.FullScreenRequestBuilder {
    public RewardedRequestBuilder(AdPlacementConfig placementConfig) {
        super(placementConfig);
    }

    @Override
    public AdRequest build(AdRequestParameters parameters) {
        // Parameters that are not FullScreenAdRequestParameters throw ClassCastException.
        FullScreenAdRequestParameters params = (FullScreenAdRequestParameters) parameters;
        return new RewardedAdRequest(params);
    }

    @Override
    public AdRequestParameters createAdRequestParameters() {
        return new RequestParameters(adPlacementConfig, 1);
    }

    @Override
    public FullScreenAdRequest.FullScreenRequestBuilder setAdContentType(AdContentType adContentType) {
        // The config is rebuilt and replaced, so parameters created afterwards use the rewarded
        // format for the new content type. Returning this allows chaining.
        adPlacementConfig = adPlacementConfig.newBuilder(AdFormat.createRewarded(adContentType)).build();
        return this;
    }
}
