/*
 * Holds one Function0 and serves two roles. As a consent info update success listener it hands
 * that function to UmpConsentManager.onUpdateSuccess. As a LazyMessage it produces a string by
 * invoking the function.
 */
package com.velsavio.baconandroidsdk.internal.ump;

import com.google.android.ump.ConsentInformation;
import util.LazyMessage;

import kotlin.jvm.functions.Function0;

public final class ConsentInfoUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener, LazyMessage {
    public final int selector;
    public final Function0 function;

    public ConsentInfoUpdateListener(Function0 function0, int i) {
        this.selector = i;
        this.function = function0;
    }

    @Override
    public final Object get() {
        // Both selector branches invoke the function and cast the result to String, so a
        // non-string result throws ClassCastException.
        switch (this.selector) {
            case 1:
                Function0 function0 = this.function;
                return (String) function0.invoke();
            default:
                Function0 function02 = this.function;
                return (String) function02.invoke();
        }
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        UmpConsentManager.onUpdateSuccess(function);
    }
}
