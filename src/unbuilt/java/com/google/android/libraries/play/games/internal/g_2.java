/*
 * Thin j8_2 subclass built around a message, adding nothing of its own.
 */
package com.google.android.libraries.play.games.internal;

public final class g_2
    extends j8_2 {
  public g_2(n8_2 message) {
    super(message);
  }
}
