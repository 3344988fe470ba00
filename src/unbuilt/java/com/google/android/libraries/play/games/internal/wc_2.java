/*
 * Builder type with no setters of its own; it only wraps a default message through i8_2.
 */
package com.google.android.libraries.play.games.internal;

public final class wc_2 extends i8_2 implements p9 {
    public wc_2(n8_2 defaultInstance) {
        super(defaultInstance);
    }
}
