/*
 * Base for a logging backend that pairs a selector number with a name string. Subclasses decide
 * which levels are enabled, consume log data and supply the value used by toString. Errors raised
 * while logging go to Android's error log instead of propagating.
 */
package com.google.android.libraries.play.games.internal;

import android.util.Log;

import java.util.logging.Level;

public abstract class c3_2 {
    /**
     * Shared by every backend and volatile, so a write from one thread becomes visible to the
     * others.
     */
    public static volatile w2_2 c;
    public final int a;
    public final String b;

    public c3_2(String string, int i) {
        this.a = i;
        this.b = string;
    }

    public abstract boolean b(Level level);

    public abstract void c(c4_2 logData);

    /**
     * By default the failure is only written under a fixed tag and never rethrown.
     */
    public void d(RuntimeException runtimeException, c4_2 logData) {
        Log.e("AbstractAndroidBackend", "Internal logging error", runtimeException);
    }

    public abstract Object a();

    @Override
    public String toString() {
        switch (this.a) {
            case 0:
                String value = String.valueOf(a());
                String tag = this.b;
                // The builder is sized exactly, so name "x" with a() giving 5 yields "x:5".
                tag = new StringBuilder(tag.length() + 1 + value.length()).append(tag).append(":").append(value).toString();
                return tag;
        }
        // Any selector other than 0 falls back to Object's identity string.
        return super.toString();
    }
}
