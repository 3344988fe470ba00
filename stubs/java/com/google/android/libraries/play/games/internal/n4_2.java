// Stand-in for the Google Play Games SDK internals (com.google.android.libraries.play.games.internal,
// not served): only what the built files of that package use, under the names the recovered code uses.
package com.google.android.libraries.play.games.internal;

/** A log statement being built. */
public interface n4_2 {
    void zzq();

    n4_2 c(Exception exception);

    void zzr(String text);

    n4_2 zzp();
}
