/*
 * Unchecked exception with a fixed message saying a message lacked required fields but not which
 * ones.
 */
package com.google.android.libraries.play.games.internal;

public final class ga_2 extends RuntimeException {
  public ga_2() {
    super ("Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
  }
}
