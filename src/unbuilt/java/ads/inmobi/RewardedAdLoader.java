/*
 * Starts rewarded loads in two steps. loadRewardedAd reads the account id from the server
 * parameters and validates it, then either fails the callback at once or initializes the SDK
 * through an InitListener in rewarded mode, whose success calls loadAd. configureRewarded sets
 * resolved extras and keywords on the delegate InMobiInterstitial and calls load.
 */
package ads.inmobi;

import adapter.AdErrors;
import adapter.AdFactory;
import adapter.AdHelper;

import android.content.Context;
import android.os.Bundle;

import app.audio.ComponentAdapter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.inmobi.ads.InMobiInterstitial;

import java.util.HashMap;

import loader.AbstractRewardedAdLoader;

import support.FontProvider;

public final class RewardedAdLoader extends AbstractRewardedAdLoader {

    @Override
    public final void configureRewarded(ComponentAdapter component, MediationRewardedAdConfiguration configuration) {
        HashMap options = (HashMap) FontProvider.resolveOptions(configuration.getContext(),
                "c_admob", configuration.getMediationExtras()
        ).options;
        ((InMobiInterstitial) component.delegate).setExtras(options);

        InMobiInterstitial interstitial = (InMobiInterstitial) component.delegate;
        interstitial.setKeywords("");
        interstitial.load();
    }

    public final void loadRewardedAd(MediationRewardedAdConfiguration configuration) {
        Context context = configuration.getContext();
        Bundle serverParameters = configuration.getServerParameters();

        String accountId = serverParameters.getString("accountid");

        // A non-null error from validation ends the request here, so initialization is never
        // started for it.
        AdError error = AdErrors.validate(AdErrors.extract(serverParameters), accountId);
        if (error != null) {
            callback.onFailure(error);
            return;
        }

        // Mode 1 makes InitListener cast this loader to RewardedAdLoader and the configuration to
        // MediationRewardedAdConfiguration.
        InitListener initListener = new InitListener(this, context, configuration, 1);
        initializer.initialize(context, accountId, initListener);
    }

    public RewardedAdLoader(MediationAdLoadCallback callback, AdFactory factory, AdHelper helper) {
        super(callback, factory, helper);
    }
}
