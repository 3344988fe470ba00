// Stand-in for the Google Play Games SDK internals (com.google.android.libraries.play.games.internal,
// not served): only what the built files of that package use, under the names the recovered code uses.
package com.google.android.libraries.play.games.internal;

/** Two metadata sets that h5_2 iterates over. */
public final class i5_2 {
    public final q5_2 b;
    public final q5_2 c;

    public i5_2(q5_2 b, q5_2 c) {
        this.b = b;
        this.c = c;
    }
}
