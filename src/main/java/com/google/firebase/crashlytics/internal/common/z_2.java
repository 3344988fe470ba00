/*
 * Filters ApplicationExitInfo records for one of two kinds of exit, chosen by a. Kind 0 accepts
 * only exit reason 6. Any other kind accepts reason 3 when the description contains OOM, or reason
 * 2 when the status equals SIGKILL.
 */
package com.google.firebase.crashlytics.internal.common;

import android.app.ApplicationExitInfo;
import android.system.OsConstants;

import java.util.function.Predicate;

// Case 0 matches ANR exits; otherwise low-memory exits mentioning OOM or SIGKILL signals.
public final class z_2 implements Predicate {
    public final int a;

    public z_2(int kind) {
        this.a = kind;
    }

    /**
     * Throws ClassCastException for anything that is not an ApplicationExitInfo.
     */
    @Override
    public final boolean test(Object exitInfo) {
        switch (a) {
            case 0: {
                ApplicationExitInfo info = (ApplicationExitInfo) exitInfo;

                if (info.getReason() == 6) {
                    return true;
                }
                return false;
            }
            default: {
                boolean matches = false;
                ApplicationExitInfo info = (ApplicationExitInfo) exitInfo;

                // The null check keeps contains from being called on a missing description, so a
                // reason-3 exit with no description is rejected.
                if (info.getReason() == 3 && info.getDescription() != null && info.getDescription().contains("OOM")) {
                    matches = true;
                }

                // Either condition alone is enough. Both cannot hold for the same record, since
                // they require different reasons.
                if (info.getReason() == 2 && info.getStatus() == OsConstants.SIGKILL) {
                    matches = true;
                }

                return matches;
            }
        }
    }
}
