package com.velsavio.framework;

import android.app.Activity;

/**
 * The Velsavio framework's static entry: holds the facilitator (the host shell, e.g. MCCharon) that
 * gives the current activity and runs queued events.
 */
public class Velsavio {
    private static VelsavioFacilitator facilitator;

    public static void setFacilitator(VelsavioFacilitator f) {
        facilitator = f;
    }

    /** The host's current activity, or null when no facilitator is set. */
    public static Activity getActivity() {
        return facilitator == null ? null : facilitator.getActivity();
    }

    /** Hands the runnable to the facilitator; does nothing when none is set. */
    public static void queueEvent(ThreadingContext context, Runnable runnable) {
        if (facilitator != null) {
            facilitator.queueEvent(context, runnable);
        }
    }
}
