/*
 * Background task run after an Install Referrer connection attempt. In mode 0 it reads the
 * referrer details and converts them to InstallInfo. If at least one field holds a value, it
 * stores that InstallInfo on the InstallInfoProvider and persists it to preferences. The Context,
 * client and provider come from the first, second and third slots of the MessageInfo held by the
 * CallbackAdapter. The client's connection is ended afterwards in every mode.
 */
package io.bidmachine;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;

import callbacks.CallbackAdapter;
import common.BackgroundTask;
import app.support2.InstallInfo;
import data.MessageInfo;
import logging.ErrorReporter;
import prefs.PreferencesProvider;

public final class InstallReferrerTask implements BackgroundTask {
    public final int mode;
    public final CallbackAdapter holder;

    public InstallReferrerTask(CallbackAdapter holder, int mode) {
        this.holder = holder;
        this.mode = mode;
    }

    @Override
    public final void execute() {
        // These casts run before the mode check, so the adapter's target must hold this
        // MessageInfo layout even in modes that only end the connection.
        final MessageInfo messageInfo = (MessageInfo) this.holder.target;
        final InstallReferrerClient referrerClient = (InstallReferrerClient) messageInfo.second;
        final InstallInfoProvider installInfoProvider = (InstallInfoProvider) messageInfo.third;
        // Only mode 0 reads the referrer, and any other mode goes straight to ending the
        // connection. In the check below, a click time of 0 with every other field null counts as
        // empty, so nothing is stored.
        if (this.mode == 0) {
            try {
                final ReferrerDetails referrerDetails = referrerClient.getInstallReferrer();
                final InstallInfo currInstallInfo = installInfoProvider.toInstallInfo(referrerDetails);
                // Stored only when the referrer carries at least one value
                if ((currInstallInfo.installReferrerUrl != null) ||
                        (currInstallInfo.installVersion != null) ||
                        ((currInstallInfo.installReferrerClickSec != null) && (currInstallInfo.installReferrerClickSec != 0L)) ||
                        ((currInstallInfo.installBeginSec != null) && (currInstallInfo.installBeginSec != 0L)) ||
                        ((currInstallInfo.installReferrerClickServerSec != null) && (currInstallInfo.installReferrerClickServerSec != 0L)) ||
                        ((currInstallInfo.installBeginServerSec != null) && (currInstallInfo.installBeginServerSec != 0L)) ||
                        (currInstallInfo.isGooglePlayInstant != null)
                ) {
                    // The in-memory copy is replaced before the write, so the provider keeps the
                    // new info even if saving to preferences fails below.
                    installInfoProvider.installInfo = currInstallInfo;
                    final SharedPreferences sharedPreferences = PreferencesProvider.getPreferences((Context) messageInfo.first);
                    final InstallInfoSaver action = new InstallInfoSaver(currInstallInfo);

                    // A failure while writing preferences is swallowed here, so it never reaches
                    // the outer handler and is not reported.
                    try {
                        final SharedPreferences.Editor editor = sharedPreferences.edit();
                        action.invoke(editor);
                        editor.apply();
                    } catch (Throwable ignored) {
                    }
                }
            } catch (Throwable throwable) {
                // Failures from the client or the conversion are reported and then fall through,
                // so the connection is still ended.
                ErrorReporter.report(throwable);
            }
        }
        // Runs after both modes because every throwable inside the mode 0 block is caught above.
        referrerClient.endConnection();
    }
}
