// Stand-in for Firebase Crashlytics internals (not served): the runnable wrapper x_2 builds its threads on.
package com.google.firebase.crashlytics.internal.common;

import android.os.Process;

/** Runs r at background thread priority. */
public final class w_2 implements Runnable {
    private final Runnable r;

    /** kind: x_2 passes 0. */
    public w_2(Runnable r, int kind) {
        this.r = r;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        r.run();
    }
}
