// Stand-in for Google's User Messaging Platform (UMP), which is not served here: see
// UserMessagingPlatform. The consent form: a plain dialog asking consent for the TCF purposes
// 1-11 and vendor 755 (Google Advertising Products), plus the ad tech providers the setting
// "ump.atp" lists (dot-separated ids). Accept or Reject writes the IABTCF_* values to the default
// shared preferences as a consent form does, marks consent OBTAINED and dismisses without error.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.util.Locale;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    static final int PURPOSES = 11;
    static final int VENDOR = 755;

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("This app and its partners ask for your consent to store and use data on this device for ads and measurement.")
                .setCancelable(false)
                .setPositiveButton("Accept", (d, w) -> answer(activity, true, listener))
                .setNegativeButton("Reject", (d, w) -> answer(activity, false, listener))
                .show();
    }

    private static void answer(Activity activity, boolean accepted, OnConsentFormDismissedListener listener) {
        char bit = accepted ? '1' : '0';
        String purposes = String.valueOf(bit).repeat(PURPOSES);
        String vendors = "0".repeat(VENDOR - 1) + bit;
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_PurposeConsents", purposes)
                .putString("IABTCF_VendorConsents", vendors)
                .putString("IABTCF_AddtlConsent", "2~" + (accepted ? System.getProperty("ump.atp", "") : "") + "~dv.")
                .putString("IABTCF_TCString", tcString(purposes, vendors))
                .apply();
        UserMessagingPlatform.getConsentInformation(activity).setObtained();
        listener.onConsentFormDismissed(null);
    }

    // The TCF v2.2 core segment (IAB TCF spec field order), base64url without padding.
    private static String tcString(String purposes, String vendors) {
        long now = System.currentTimeMillis() / 100; // deciseconds
        String lang = (Locale.getDefault().getLanguage() + "en").toUpperCase(Locale.ROOT);
        StringBuilder b = new StringBuilder();
        bits(b, 2, 6); bits(b, now, 36); bits(b, now, 36); // version, created, last updated
        bits(b, 0, 12); bits(b, 1, 12); bits(b, 1, 6); // CMP id, CMP version, consent screen
        bits(b, lang.charAt(0) - 'A', 6); bits(b, lang.charAt(1) - 'A', 6);
        bits(b, 1, 12); bits(b, 4, 6); bits(b, 2, 2); bits(b, 0, 12); // GVL version, policy, service-specific, special features
        b.append(purposes); bits(b, 0, 24 - PURPOSES); bits(b, 0, 24); bits(b, 0, 1); // consents, LI, purpose one
        bits(b, 0, 12); // publisher country "AA"
        bits(b, VENDOR, 16); bits(b, 0, 1); b.append(vendors); // vendor consents as a bit field
        bits(b, 0, 16); bits(b, 0, 1); bits(b, 0, 12); // no vendor LI, no publisher restrictions
        while (b.length() % 8 != 0) b.append('0');
        byte[] bytes = new byte[b.length() / 8];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(b.substring(i * 8, i * 8 + 8), 2);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static StringBuilder bits(StringBuilder b, long value, int width) {
        for (int i = width - 1; i >= 0; i--) b.append((value >> i & 1) == 1 ? '1' : '0');
        return b;
    }
}
