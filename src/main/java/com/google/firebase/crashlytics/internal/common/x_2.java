/*
 * Creates threads in one of two ways, chosen by a at construction. Kind 0 wraps each runnable in a
 * w_2, takes a thread from the default factory and names it with a number drawn from the shared
 * AtomicLong in b. Any other kind builds a plain thread named by the String in b.
 */
package com.google.firebase.crashlytics.internal.common;

import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class x_2 implements ThreadFactory {
    public final int a;
    /**
     * Must be an AtomicLong when a is 0 and a String otherwise; newThread casts it, and a mismatch
     * throws ClassCastException.
     */
    public final Serializable b;

    public x_2(int kind, Serializable state) {
        this.a = kind;
        this.b = state;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (a) {
            case 0: {
                Runnable original = new w_2(r, 0);
                Thread thread = Executors.defaultThreadFactory().newThread(original);

                // Each continuation thread gets an increasing number in its name.
                String extraSuffix = String.valueOf(((AtomicLong) this.b).getAndIncrement());
                // getAndIncrement yields the value before the increment, so a counter at 5 gives
                // this thread the suffix 5 and the next thread 6, with no separator before the
                // number.
                thread.setName("awaitEvenIfOnMainThread task continuation executor" + extraSuffix);
                return thread;
            }
            default:
                final String name = (String) this.b;
                Thread thread = new Thread(r, name);
                return thread;
        }
    }
}
