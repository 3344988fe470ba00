/*
 * Builds rewarded fullscreen ads. The constructor tags the ad as AdsType.Rewarded. createAdObject
 * asks the network adapter for its rewarded unit and wraps it, with the request, config and
 * callback, in a FullScreenAdObject.
 */
package rewarded;

import android.content.Context;

import io.bidmachine.AdProcessCallback;
import io.bidmachine.AdRequest;
import io.bidmachine.AdsType;
import io.bidmachine.ContextProvider;
import io.bidmachine.FullScreenAd;
import io.bidmachine.FullScreenAdObject;
import io.bidmachine.NetworkAdapter;

import adobjects.AdObject;
import adobjects.AdObjectConfig;

import adunits.EventTrackerContract;

/**
 * Concrete rewarded fullscreen ad implementation.
 * Creates a FullScreenAdObject from the network's rewarded unit.
 */
public final class RewardedFullScreenAd extends FullScreenAd {
    
    /**
     * Creates a new rewarded fullscreen ad instance.
     * @param context Android context
     */
    public RewardedFullScreenAd(Context context) {
        super(context, AdsType.Rewarded);
    }

    @Override
    public AdObject createAdObject(ContextProvider contextProvider, AdRequest adRequest,
                                     NetworkAdapter network, AdObjectConfig config,
                                     AdProcessCallback callback) {
        // The request must be a RewardedAdRequest; any other AdRequest subtype throws
        // ClassCastException here.
        RewardedAdRequest request = (RewardedAdRequest) adRequest;
        EventTrackerContract rewardedNetwork = network.createRewarded();
        // A network that has no rewarded unit yields null, so no ad object is created and callers
        // must handle a null return.
        if (rewardedNetwork == null) return null;
        return new FullScreenAdObject<>(contextProvider, callback, request, config, rewardedNetwork);
    }
}
