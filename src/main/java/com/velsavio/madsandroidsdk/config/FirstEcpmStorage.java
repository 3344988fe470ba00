/*
 * Reads back the eCPM saved for an ad format in the "firstecpmtracker" preferences, the same file
 * and key that FirstEcpmTrackingCoroutine writes, and logs it.
 */
package com.velsavio.madsandroidsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsavio.madsandroidsdk.base.AdFormat;
import com.velsavio.madsandroidsdk.utils.MediationUtils;
import com.velsavio.oneringandroid.logger.LogLevel;

public abstract class FirstEcpmStorage {

    public static double getLastSessionEcpm(AdFormat adFormat) {
        SharedPreferences sharedPreferences;
        MediationUtils mediationUtils = MediationUtils.INSTANCE;
        Context context = mediationUtils.getContext();
        if (context != null) {
            sharedPreferences = context.getSharedPreferences("firstecpmtracker", 0);
        } else {
            sharedPreferences = null;
        }
        // Stays 0.0 when there is no context or the format has no stored value.
        double ecpm = 0.0d;
        if (sharedPreferences != null) {
            // The key is adFormat.name(), as in the writer; the stored float is widened to double.
            ecpm = sharedPreferences.getFloat(adFormat.name(), 0.0f);
        }
        mediationUtils.log(LogLevel.DEBUG, "MAds SDK - LiveOps - Request - " + adFormat + " - Last session eCPM: " + ecpm);
        return ecpm;
    }
}
