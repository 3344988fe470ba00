/*
 * Adapts one Kotlin Function1 callback to three UMP listener interfaces and a Tasks success
 * listener, so a single object can be passed to each registration call. Each callback forwards the
 * stored function, together with the event's argument, to a static handler.
 */
package com.velsavio.baconandroidsdk.internal.ump;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.ads.core.data.datasource.AndroidAppSetIdDataSource;

import kotlin.jvm.functions.Function1;

public final class ConsentCallbackAdapter implements UserMessagingPlatform.OnConsentFormLoadFailureListener, ConsentInformation.OnConsentInfoUpdateFailureListener, UserMessagingPlatform.OnConsentFormLoadSuccessListener, OnSuccessListener {
    public final Function1 callback;

    public ConsentCallbackAdapter(Function1 function1) {
        this.callback = function1;
    }

    @Override
    public void onConsentFormLoadFailure(FormError formError) {
        UmpConsentManager.onFormLoadFailure(callback, formError);
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        UmpConsentManager.notifyFormLoaded(callback, consentForm);
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        UmpConsentManager.onUpdateFailure(callback, formError);
    }

    @Override
    public void onSuccess(Object obj) {
        // The success result is passed through untyped, together with the callback.
        AndroidAppSetIdDataSource.a(obj, callback);
    }
}
