/*
 * Configures and starts an interstitial load on the InMobiInterstitial held as the component's
 * delegate. Options resolved from the configuration's context and mediation extras under "c_admob"
 * become its extras, keywords are set, and load is called. The constructor only forwards its
 * arguments to the abstract loader.
 */
package ads.inmobi;

import adapter.AdFactory;
import adapter.AdHelper;

import app.audio.ComponentAdapter;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.inmobi.ads.InMobiInterstitial;

import java.util.HashMap;

import loader.AbstractInterstitialAdLoader;

import support.FontProvider;

public final class InterstitialAdLoader extends AbstractInterstitialAdLoader {

    @Override
    public final void configureInterstitial(ComponentAdapter component, MediationInterstitialAdConfiguration configuration) {
        HashMap options = (HashMap) FontProvider.resolveOptions(configuration.getContext(),
                "c_admob", configuration.getMediationExtras()
        ).options;
        ((InMobiInterstitial) component.delegate).setExtras(options);

        // The delegate must be an InMobiInterstitial, or these casts throw.
        InMobiInterstitial interstitial = (InMobiInterstitial) component.delegate;
        interstitial.setKeywords("");
        interstitial.load();
    }

    public InterstitialAdLoader(MediationAdLoadCallback callback, AdFactory factory, AdHelper helper) {
        super(callback, factory, helper);
    }
}
