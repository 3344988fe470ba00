/*
 * Routes a consent form dismissal to one of three UmpConsentManager handlers chosen by selector.
 * It passes along the stored action and handler together with the FormError. One class serves the
 * show, load-and-show and manage flows.
 */
package com.velsavio.baconandroidsdk.internal.ump;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final int selector;
    public final Function0 action;
    public final Function1 handler;

    public ConsentDismissListener(Function0 function0, Function1 function1, int i) {
        this.selector = i;
        this.action = function0;
        this.handler = function1;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        // The FormError is null when the form closes without an error, and each handler receives
        // it as is. Selector 2 and any other unlisted value go to onManageResult.
        switch (this.selector) {
            case 0:
                UmpConsentManager.onFormShown(action, handler, formError);
                return;
            case 1:
                UmpConsentManager.onLoadAndShowResult(action, handler, formError);
                return;
            default:
                UmpConsentManager.onManageResult(action, handler, formError);
                return;
        }
    }
}
