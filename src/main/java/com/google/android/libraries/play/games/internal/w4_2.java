/*
 * Content observer whose every change notification sets the shared flag a7_2.e to true. The
 * constructor's handler goes straight to ContentObserver.
 */
package com.google.android.libraries.play.games.internal;

import android.database.ContentObserver;
import android.os.Handler;

public final class w4_2 extends ContentObserver {
    @Override // android.database.ContentObserver
    public final void onChange(boolean selfChange) {
        a7_2.e.set(true);
    }

    public w4_2(Handler handler) {
        super(handler);
    }
}
