/*
 * Feeds an object's hashCode to v4.h in HEX form, passing the inherited field c cast to y4_2.
 */
package com.google.android.libraries.play.games.internal;

public final class h6_2 extends androidx.core.view.c1_2 {
    @Override
    public final void I(v4 contentHashCalculator, Object obj) { contentHashCalculator.h(obj.hashCode(), x4_2.HEX, (y4_2) c); }
    public h6_2(y4_2 settings, int i) { super(settings, i); }
}
