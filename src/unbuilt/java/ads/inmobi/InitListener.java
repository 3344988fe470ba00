/*
 * Serves as a shared initialization listener for interstitial and rewarded loads, chosen by mode:
 * 0 treats the stored listener as an InterstitialAdLoader, and any other value treats it as a
 * RewardedAdLoader. On success it calls that loader's loadAd with the stored context and with the
 * configuration cast to the matching type. On failure it logs the error and passes it to the
 * loader's callback when one is set.
 */
package ads.inmobi;

import adapter.InitializationListener;

import android.content.Context;
import android.util.Log;

import com.google.ads.mediation.inmobi.InMobiMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

public final class InitListener implements InitializationListener {

    /**
     * 0 selects the interstitial branch; any other value, such as the 1 RewardedAdLoader passes,
     * selects the rewarded branch.
     */
    public final int mode;
    public final InterstitialAdEventListener listener;
    public final Context context;
    public final MediationAdConfiguration configuration;

    public InitListener(InterstitialAdEventListener listener, Context context, MediationAdConfiguration configuration, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.context = context;
        this.configuration = configuration;
    }

    @Override
    public final void onInitializeFailure(AdError error) {
        switch (mode) {
            case 0:
                Log.w(InMobiMediationAdapter.TAG, error.toString());
                MediationAdLoadCallback callback = ((InterstitialAdLoader) listener).callback;
                // With no callback set, the failure is only logged.
                if (callback != null) {
                    callback.onFailure(error);
                }
                break;
            // Every non-zero mode lands here, so the listener must then be a RewardedAdLoader or
            // the cast throws ClassCastException.
            default:
                Log.w(InMobiMediationAdapter.TAG, error.toString());
                MediationAdLoadCallback callback1 = ((RewardedAdLoader) listener).callback;
                if (callback1 != null) {
                    callback1.onFailure(error);
                }
                break;
        }
    }

    @Override
    public final void onInitializeSuccess() {
        switch (mode) {
            case 0:
                ((InterstitialAdLoader) listener).loadAd(context, (MediationInterstitialAdConfiguration) configuration);
                break;
            default:
                ((RewardedAdLoader) listener).loadAd(context, (MediationRewardedAdConfiguration) configuration);
                break;
        }
    }
}
