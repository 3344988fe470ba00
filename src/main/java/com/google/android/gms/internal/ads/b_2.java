package com.google.android.gms.internal.ads;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;

import java.util.List;

public final class b_2 {
    /** The process exit reasons that the system kept for the package (API 30+), newest first. */
    public static List<ApplicationExitInfo> n(ActivityManager am, String packageName) {
        return am.getHistoricalProcessExitReasons(packageName, 0, 0);
    }
}
