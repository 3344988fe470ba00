/*
 * Configures and starts a native load on the InMobiNative held by the trigger. It uses the
 * configuration the constructor passed to the abstract loader, not one given per call. Options
 * resolved from that configuration's context and mediation extras become the ad's extras, keywords
 * are set, and load is called.
 */
package ads.inmobi;

import adapter.AdFactory;
import adapter.AdHelper;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.inmobi.ads.InMobiNative;

import java.util.HashMap;

import loader.AbstractNativeAdLoader;

import support.FontProvider;

import trigger.AsyncTrigger;

public final class NativeAdLoader extends AbstractNativeAdLoader {

    @Override
    public final void configureNative(AsyncTrigger trigger) {
        HashMap options = (HashMap) FontProvider.resolveOptions(configuration.getContext(),
                "c_admob", configuration.getMediationExtras()
        ).options;
        ((InMobiNative) trigger.ad).setExtras(options);

        InMobiNative nativeAd = (InMobiNative) trigger.ad;
        nativeAd.setKeywords("");
        nativeAd.load();
    }

    public NativeAdLoader(MediationNativeAdConfiguration configuration, MediationAdLoadCallback callback,
                          AdFactory factory, AdHelper helper) {
        super(configuration, callback, factory, helper);
    }
}
