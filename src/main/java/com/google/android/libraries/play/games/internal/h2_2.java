/*
 * Holds one shared y1_2 instance in a public static final field.
 */
package com.google.android.libraries.play.games.internal;

public final class h2_2 {

  public static final y1_2 a = new y1_2();
}
