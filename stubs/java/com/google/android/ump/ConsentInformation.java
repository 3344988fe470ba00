// Stand-in for Google's User Messaging Platform (UMP), which is not served here: see
// UserMessagingPlatform. The consent information of this app, kept across launches in the
// SharedPreferences file "ump_stand_in". An update answers from the setting (system properties):
// "ump.offline=true" fails it as an unreachable service; otherwise the user is in the EEA when a
// test device's debug geography says so, or else when "ump.region" is "EEA". In the EEA consent is
// REQUIRED (OBTAINED once a form was answered) and privacy options are REQUIRED; elsewhere both
// are NOT_REQUIRED. Listeners are called on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private final SharedPreferences store;

    ConsentInformation(Context context) {
        store = context.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        Log.i("UserMessagingPlatform", "Use new ConsentDebugSettings.Builder().addTestDeviceHashedId(\""
                + ConsentDebugSettings.hashedDeviceId(activity) + "\") to set this as a debug device.");
        boolean offline = Boolean.getBoolean("ump.offline");
        ConsentDebugSettings debug = parameters.debugSettings;
        boolean eea = debug != null && debug.testDevice && debug.debugGeography != 0
                ? debug.debugGeography == 1
                : "EEA".equals(System.getProperty("ump.region"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (offline) {
                onFailure.onConsentInfoUpdateFailure(new FormError(2, "Error making request: the consent service is unreachable."));
                return;
            }
            int status = !eea ? ConsentStatus.NOT_REQUIRED
                    : getConsentStatus() == ConsentStatus.OBTAINED ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
            store.edit().putInt("status", status)
                    .putString("privacyOptions", (eea ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED).name())
                    .apply();
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return store.getInt("status", ConsentStatus.UNKNOWN);
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.valueOf(store.getString("privacyOptions", "UNKNOWN"));
    }

    public void reset() {
        store.edit().clear().apply();
    }

    void setObtained() {
        store.edit().putInt("status", ConsentStatus.OBTAINED).apply();
    }
}
