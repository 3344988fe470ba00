package com.velsavio.framework;

import android.app.Activity;

/** What the host shell gives the Velsavio framework. */
public interface VelsavioFacilitator {
    boolean addListener(ActivityListener listener);

    boolean removeListener(ActivityListener listener);

    Activity getActivity();

    void queueEvent(ThreadingContext context, Runnable runnable);
}
