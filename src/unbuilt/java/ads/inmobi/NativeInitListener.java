/*
 * Waits for SDK initialization on behalf of a native loader. On success it calls the loader's
 * loadAd with the stored context and delay. On failure it logs the error and forwards it to the
 * loader's callback when one is set.
 */
package ads.inmobi;

import adapter.InitializationListener;

import android.content.Context;
import android.util.Log;

import com.google.ads.mediation.inmobi.InMobiMediationAdapter;
import com.google.android.gms.ads.AdError;

public final class NativeInitListener implements InitializationListener {

    public final NativeAdLoader loader;
    public final Context context;
    public final long delay;

    public NativeInitListener(NativeAdLoader loader, Context context, long delay) {
        this.loader = loader;
        this.context = context;
        this.delay = delay;
    }

    @Override
    public final void onInitializeFailure(AdError error) {
        Log.w(InMobiMediationAdapter.TAG, error.toString());
        if (loader.callback != null) {
            loader.callback.onFailure(error);
        }
    }

    @Override
    public final void onInitializeSuccess() {
        loader.loadAd(context, delay);
    }
}
