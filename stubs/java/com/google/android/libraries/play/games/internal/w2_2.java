// Stand-in for the Google Play Games SDK internals (com.google.android.libraries.play.games.internal,
// not served): only what the built files of that package use, under the names the recovered code uses.
package com.google.android.libraries.play.games.internal;

/** The logging backend factory c3_2 keeps. */
public abstract class w2_2 {
}
