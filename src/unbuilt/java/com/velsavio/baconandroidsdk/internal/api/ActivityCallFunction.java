/*
 * Wraps an activity and a selector as a no-argument Kotlin function, so one class can stand for
 * four ApiWrapper calls, chosen when invoke runs.
 */
package com.velsavio.baconandroidsdk.internal.api;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

public final class ActivityCallFunction implements Function0 {
    public final int selector;
    public final Activity activity;

    public ActivityCallFunction(Activity activity, int i) {
        this.selector = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return ApiWrapper.checkConsentStatusProxy(activity);
            case 1:
                return ApiWrapper.runOnIoForActivityProxy(activity);
            case 2:
                return ApiWrapper.runAsyncForActivityProxy(activity);
            // Any selector other than 0, 1 or 2, for example 3 or -1, shows the consent form.
            default:
                return ApiWrapper.showConsentFormProxy(activity);
        }
    }
}
