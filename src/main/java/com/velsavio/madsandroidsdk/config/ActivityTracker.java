/*
 * Tracks the foreground activity for the mediation layer: as application lifecycle callbacks,
 * every hook except resume is empty, and resume logs the activity at debug level and stores it in
 * MediationUtils as the current context.
 */
package com.velsavio.madsandroidsdk.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velsavio.madsandroidsdk.utils.MediationUtils;
import com.velsavio.oneringandroid.logger.LogLevel;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {

        MediationUtils.INSTANCE.log(LogLevel.DEBUG, "MAds SDK - Top Activity - " + activity);
        // Runs on every resume, so the stored context is overwritten each time another activity
        // comes to the front.
        MediationUtils.INSTANCE.setContext$MAdsAndroidSdk_release(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
