/*
 * Ordered key/value store packed into one array, with the key at slot 2i and its value at 2i+1; d
 * counts the pairs. m either overwrites the value of an existing key or appends a pair, doubling
 * the array when it is full. k finds a key by linear search and casts its value to the key's
 * declared type. toString lists the pairs in insertion order.
 */
package com.google.android.libraries.play.games.internal;

import java.util.Arrays;

public final class h4_2 extends q5_2 {
    public Object[] c;
    public int d;

    @Override
    public final int a() { return d; }
    @Override
    public final o4_2 h(int i) { if (i < d) { return (o4_2) c[i + i]; } throw new IndexOutOfBoundsException(); }
    @Override
    public final Object j(int i) { if (i < d) { return c[(i + i) + 1]; } throw new IndexOutOfBoundsException(); }
    /**
     * Only the first matching pair is read, and a missing key gives null rather than an exception.
     */
    @Override
    public final Object k(o4_2 key) { int index = n(key); if (index != -1) { Object obj = c[index + index + 1]; return key.b.cast(obj); } return null; }
    /**
     * Keys whose c flag is set skip the lookup, so they always append and can occur several times.
     * Growth doubles the length: an array of length 4 holding 2 pairs becomes 8 before the third
     * pair is stored.
     */
    public final void m(o4_2 key, Object obj) { if (!key.c) { int index = n(key); if (index != -1) { c[index + index + 1] = obj; return; } } int needed = d + 1; Object[] entries = c; if (needed + needed > entries.length) { c = Arrays.copyOf(entries, entries.length + entries.length); } Object[] grown = c; int count = d; int slot = count + count; grown[slot] = key; grown[slot + 1] = obj; d = count + 1; }
    /**
     * Returns the pair index, not the array slot; callers double it to reach the key.
     */
    public final int n(o4_2 key) { for (int i = 0; i < d; i++) { if (c[i + i].equals(key)) return i; } return -1; }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Metadata{");
        for (int i = 0; i < d; i++) { sb.append(" '").append(h(i)).append("': ").append(j(i)); }
        sb.append(" }");
        return sb.toString();
    }
}
