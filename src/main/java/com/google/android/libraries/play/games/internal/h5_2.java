/*
 * Iterator over the values of one key held in node e. It visits the value indices encoded in a
 * bitmask and casts each value to the key's type through b.b.
 */
package com.google.android.libraries.play.games.internal;

import java.util.Iterator;

public final class h5_2 implements Iterator {
    public final o4_2 b;
    public final i5_2 e;
    public int c;
    public int d;

    // Low 5 bits hold the first index, the remaining bits mark the following ones.
    public h5_2(i5_2 node, o4_2 key, int i) { this.e = node; this.b = key; this.c = i & 31; this.d = i >>> (this.c + 5); }
    @Override
    public final boolean hasNext() { return c >= 0; }

    @Override
    public final Object next() {
        Object cast = b.b.cast((c < 0 ? e.b : e.c).j(c));
        if (d == 0) {
            c = -1;
        } else {
            int i = d;
            // Each set bit in d gives the distance to the next index. With d=0b100 the cursor
            // moves by 3 and d becomes 0, so the following next() sets c to -1 and iteration ends.
            int numberOfTrailingZeros = Integer.numberOfTrailingZeros(i) + 1;
            d >>>= numberOfTrailingZeros;
            c += numberOfTrailingZeros;
        }
        return cast;
    }

    @Override
    public final void remove() { throw new UnsupportedOperationException(); }
}
