/*
 * Background task that runs one of two deferred lookups on a target object, chosen by type. Type 0
 * loads install information through InstallInfoProvider. Any other type asks the AppSet client for
 * the app set id and gives a successful result to a CallbackAdapter wrapping the AppSetIdHolder.
 */
package io.bidmachine;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.appset.AppSet;

import callbacks.CallbackAdapter;
import common.BackgroundTask;

public final class DeferredInitTask implements BackgroundTask {
    public final int type;
    /**
     * Typed as Object, so it must match the type code: an InstallInfoProvider for 0 and an
     * AppSetIdHolder otherwise, or execute throws ClassCastException.
     */
    public final Object target;
    public final Context context;

    public DeferredInitTask(int type, @NonNull Context context, @NonNull Object target) {
        this.type = type;
        this.target = target;
        this.context = context;
    }

    @Override
    public final void execute() {
        switch (type) {
            case 0:
                final InstallInfoProvider installInfoProvider = (InstallInfoProvider) this.target;

                InstallInfoProvider.loadInstallInfo(installInfoProvider, this.context);
                break;
            default:
                final AppSetIdHolder appSetIdHolder = (AppSetIdHolder) this.target;

                AppSet.getClient(this.context)
                        .getAppSetIdInfo()
                        .addOnSuccessListener(new CallbackAdapter(appSetIdHolder, 20));
                break;
        }
    }
}
