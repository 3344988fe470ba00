/*
 * Defers one of two UmpConsentManager flows for an activity until invoke is called, carrying the
 * action and handler that the flow receives.
 */
package com.velsavio.baconandroidsdk.internal.ump;

import android.app.Activity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ConsentFlowFunction implements Function0 {
    public final int selector;
    public final Activity activity;
    public final Function0 action;
    public final Function1 handler;

    public ConsentFlowFunction(Activity activity, Function0 function0, Function1 function1, int i) {
        this.selector = i;
        this.activity = activity;
        this.action = function0;
        this.handler = function1;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return UmpConsentManager.showPrivacyOptions(activity, action, handler);
            // Only selector 0 opens the privacy options; any other value goes to showIfRequired.
            default:
                return UmpConsentManager.showIfRequired(activity, action, handler);
        }
    }
}
