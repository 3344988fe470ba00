/*
 * Configures and starts a banner load: options resolved from the configuration's context and
 * mediation extras under "c_admob" become extras on the holder's banner, keywords are set, and
 * load is called. The constructor only forwards its arguments to the abstract loader.
 */
package ads.inmobi;

import adapter.AdFactory;
import adapter.AdHelper;
import adapter.BannerAdHolder;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

import java.util.HashMap;

import loader.AbstractBannerAdLoader;

import support.FontProvider;

public final class BannerAdLoader extends AbstractBannerAdLoader {

    @Override
    public final void configureBanner(BannerAdHolder adHolder, MediationBannerAdConfiguration configuration) {
        HashMap options = (HashMap) FontProvider.resolveOptions(configuration.getContext(),
                "c_admob", configuration.getMediationExtras()
        ).options;
        adHolder.banner.setExtras(options);

        adHolder.banner.setKeywords("");
        // Extras and keywords are set first so they are in place when the load starts.
        adHolder.banner.load();
    }

    public BannerAdLoader(MediationAdLoadCallback callback, AdFactory factory, AdHelper helper) {
        super(callback, factory, helper);
    }
}
