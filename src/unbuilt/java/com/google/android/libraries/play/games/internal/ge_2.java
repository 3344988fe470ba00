/*
 * Thin i8_2 subclass that only forwards its message to the superclass.
 */
package com.google.android.libraries.play.games.internal;

public final class ge_2
    extends i8_2
    implements p9 {
    public ge_2(n8_2 message) { super(message); }
}
