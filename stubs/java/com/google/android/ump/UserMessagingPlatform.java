// Stand-in for Google's User Messaging Platform (UMP) SDK, which is not served on Maven and whose
// consent form is a service that is not rebuilt. Only the members Bacon calls. The consent
// information (ConsentInformation) answers from a setting in system properties ("ump.region",
// "ump.offline") and the test-device debug settings; the form (ConsentForm) is a plain dialog that
// writes the IABTCF_* values.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    // A form exists only where privacy options are required (in the EEA).
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        if (!formAvailable(context)) {
            onFailure.onConsentFormLoadFailure(new FormError(3, "No available form can be built."));
            return;
        }
        onSuccess.onConsentFormLoadSuccess(new ConsentForm());
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
            listener.onConsentFormDismissed(null);
            return;
        }
        new ConsentForm().show(activity, listener);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (!formAvailable(activity)) {
            listener.onConsentFormDismissed(new FormError(3, "Privacy options form is not required."));
            return;
        }
        new ConsentForm().show(activity, listener);
    }

    private static boolean formAvailable(Context context) {
        return getConsentInformation(context).getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
