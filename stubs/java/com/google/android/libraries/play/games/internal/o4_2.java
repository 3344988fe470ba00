// Stand-in for the Google Play Games SDK internals (com.google.android.libraries.play.games.internal,
// not served): only what the built files of that package use, under the names the recovered code uses.
package com.google.android.libraries.play.games.internal;

/** A metadata key: the class b of its values and whether it may repeat (c). */
public final class o4_2 {
    public final Class b;
    public final boolean c;

    public o4_2(Class b, boolean c) {
        this.b = b;
        this.c = c;
    }
}
