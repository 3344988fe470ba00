/*
 * Binds an activity and a boolean flag into a no-argument Kotlin function that forwards both to
 * one of two ApiWrapper calls.
 */
package com.velsavio.baconandroidsdk.internal.api;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

public final class ActivityFlagFunction implements Function0 {
    public final int selector;
    public final Activity activity;
    public final boolean enabled;

    public ActivityFlagFunction(Activity activity, int i, boolean z) {
        this.selector = i;
        this.activity = activity;
        this.enabled = z;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return ApiWrapper.requestConsentInfoProxy(activity, enabled);
            // Only selector 0 requests consent info; every other value runs the setup task on IO.
            default:
                return ApiWrapper.runSetupTaskOnIoProxy(activity, enabled);
        }
    }
}
