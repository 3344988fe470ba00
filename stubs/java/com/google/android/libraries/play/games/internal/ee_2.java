// Stand-in for the Google Play Games SDK internals (com.google.android.libraries.play.games.internal,
// not served): only what the built files of that package use, under the names the recovered code uses.
package com.google.android.libraries.play.games.internal;

/** A Clearcut log source: its name and number. */
public final class ee_2 {
    /** Read (and not used) by be_2 and ce_2; nothing sets it. */
    public static ee_2 c;

    public final String name;
    public final int number;

    public ee_2(String name, int number) {
        this.name = name;
        this.number = number;
    }
}
