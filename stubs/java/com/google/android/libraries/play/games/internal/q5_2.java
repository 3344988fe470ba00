// Stand-in for the Google Play Games SDK internals (com.google.android.libraries.play.games.internal,
// not served): only what the built files of that package use, under the names the recovered code uses.
package com.google.android.libraries.play.games.internal;

/** Log metadata: a() entries, each a key h(i) and a value j(i); k finds a key's value. */
public abstract class q5_2 {
    public abstract int a();

    public abstract o4_2 h(int i);

    public abstract Object j(int i);

    public abstract Object k(o4_2 key);
}
