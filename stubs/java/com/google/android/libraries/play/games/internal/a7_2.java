// Stand-in for the Google Play Games SDK internals (com.google.android.libraries.play.games.internal,
// not served): only what the built files of that package use, under the names the recovered code uses.
package com.google.android.libraries.play.games.internal;

import java.util.concurrent.atomic.AtomicBoolean;

public final class a7_2 {
    private a7_2() { }

    /** Set by w4_2 when the content it observes changes. */
    public static final AtomicBoolean e = new AtomicBoolean();
}
