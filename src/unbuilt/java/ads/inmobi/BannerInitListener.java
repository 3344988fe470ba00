/*
 * Connects SDK initialization to a banner load. It keeps the loader, context, ad size and
 * configuration given at creation and, on success, passes them to the loader's loadBanner. On
 * failure it logs the error under the adapter tag and reports it to the loader's callback, and no
 * load is attempted.
 */
package ads.inmobi;

import adapter.InitializationListener;

import android.content.Context;
import android.util.Log;

import com.google.ads.mediation.inmobi.InMobiMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

public final class BannerInitListener implements InitializationListener {

    public final BannerAdLoader loader;
    public final Context context;
    public final AdSize adSize;
    public final MediationBannerAdConfiguration configuration;

    public BannerInitListener(BannerAdLoader loader, Context context, AdSize adSize,
                              MediationBannerAdConfiguration configuration) {
        this.loader = loader;
        this.context = context;
        this.adSize = adSize;
        this.configuration = configuration;
    }

    @Override
    public final void onInitializeFailure(AdError error) {
        Log.w(InMobiMediationAdapter.TAG, error.toString());
        loader.callback.onFailure(error);
    }

    @Override
    public final void onInitializeSuccess() {
        loader.loadBanner(context, adSize, configuration);
    }
}
