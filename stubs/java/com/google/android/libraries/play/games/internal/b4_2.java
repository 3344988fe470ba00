// Stand-in for the Google Play Games SDK internals (com.google.android.libraries.play.games.internal,
// not served): only what the built files of that package use, under the names the recovered code uses.
package com.google.android.libraries.play.games.internal;

/** A logger's entry points. */
public interface b4_2 {
    n4_2 a(int value, String first, String second, String third);

    void b(int value, String text);
}
