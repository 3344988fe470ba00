/*
 * Growable list of primitive long values, stored in array c with d live elements and boxed only at
 * the List interface. Mutators call the inherited d() before touching storage. Index checks go
 * through f. Growth uses a capacity computed by ToStringHelper.B from the old count. Structural
 * changes through add(index), addAll, remove and removeRange bump modCount. zzf copies the list
 * into a new mutable one of a chosen capacity, and e is the shared empty instance.
 */
package com.google.android.libraries.play.games.internal;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class g9_2 extends s7_2 implements RandomAccess, v8_2, v9 {
    /**
     * Shared empty instance, built with isMutable false.
     */
    public static final g9_2 e = new g9_2(new long[0], 0, false);
    public long[] c;
    public int d;
    public g9_2(long[] c, int d, boolean isMutable) { super(isMutable); this.c = c; this.d = d; }
    /**
     * Shifts elements right in place when there is room; otherwise it copies into a larger array,
     * leaving a gap at index. An index outside 0..d is reported through a_2.n and nothing is
     * inserted.
     */
    @Override
    public final void add(int index, Object element) { long value = (long) element; d(); if (index < 0 || index > d) { com.mbridge.msdk.config.component.log.a_2.n(u7_2.a(d,index, (byte) 13,"Index:", ", Size:")); return; } long[] array = c; if (d < array.length) { System.arraycopy(array, index, array, index + 1, d - index); } else { long[] grown = new long[sizing.ToStringHelper.B(d,3,2, 1)]; System.arraycopy(array, 0, grown, 0, index); System.arraycopy(c, index, grown, index + 1, d - index); c = grown; } c[index] = value; d++; modCount++; }
    /**
     * A g9_2 argument is copied straight from its array, and the array grows to exactly the
     * combined size. Other collections go through the superclass. An empty argument returns false.
     * A total beyond Integer.MAX_VALUE is reported and returns false.
     */
    @Override
    public final boolean addAll(Collection collection) { d(); Charset charset = x8_2.a; collection.getClass(); if (!(collection instanceof g9_2)) { return super.addAll(collection); } g9_2 other = (g9_2) collection; int otherSize = other.d; if (otherSize == 0) { return false; } int oldSize = d; if (Integer.MAX_VALUE - oldSize < otherSize) { com.google.android.gms.cloudmessaging.b_2.t(); return false; } int newSize = oldSize + otherSize; long[] array = c; if (newSize > array.length) { c = Arrays.copyOf(array, newSize); } System.arraycopy(other.c, 0, c, d, other.d); d = newSize; modCount++; return true; }
    @Override
    public final boolean contains(Object obj) { return indexOf(obj) != -1; }
    /**
     * Appends at position d and grows the array only when the count equals its capacity.
     */
    public final void e(long value) { d(); int oldSize = d; long[] array = c; if (oldSize == array.length) { long[] grown = new long[sizing.ToStringHelper.B(oldSize,3,2, 1)]; System.arraycopy(array, 0, grown, 0, oldSize); c = grown; } c[d++] = value; }
    @Override
    public final boolean add(Object obj) { e((Long) obj); return true; }
    /**
     * Compares element by element with another g9_2; any other object falls back to the superclass
     * comparison.
     */
    @Override
    public final boolean equals(Object obj) { if (this == obj) { return true; } if (!(obj instanceof g9_2)) { return super.equals(obj); } g9_2 other = (g9_2) obj; if (d != other.d) { return false; } long[] otherArray = other.c; for (int i = 0; i < d; i++) { if (c[i] != otherArray[i]) { return false; } } return true; }
    /**
     * The valid range is 0..d-1; an index outside it is passed to a_2.n together with the size.
     */
    public final void f(int index) { if (index < 0 || index >= d) { com.mbridge.msdk.config.component.log.a_2.n(u7_2.a(d,index, (byte) 13,"Index:", ", Size:")); } }
    @Override
    public final Object get(int index) { f(index); return c[index]; }
    /**
     * Folds each long into an int by xoring its high and low 32 bits, then combines with
     * multiplier 31: the list {1} gives 1*31+1 = 32.
     */
    @Override
    public final int hashCode() { int result = 1; for (int i = 0; i < d; i++) { Charset charset = x8_2.a; long value = c[i]; result = (result * 31) + ((int) (value ^ (value >>> 32))); } return result; }
    /**
     * Arguments that are not Long, including Integer, never match.
     */
    @Override
    public final int indexOf(Object obj) { if (!(obj instanceof Long)) { return -1; } long longValue = (long) obj; int count = d; for (int i = 0; i < count; i++) { if (c[i] == longValue) { return i; } } return -1; }
    /**
     * The left shift is skipped when the last element is removed.
     */
    @Override
    public final Object remove(int index) { d(); f(index); long[] array = c; long removed = array[index]; int oldSize = d; if (index < oldSize - 1) { System.arraycopy(array, index + 1, array, index, (oldSize - index) - 1); } d--; modCount++; return Long.valueOf(removed); }
    /**
     * Moves the tail down over the gap: with d=5 and range 1..3, elements 3 and 4 move to 1 and 2
     * and d becomes 3.
     */
    @Override
    public final void removeRange(int fromIndex, int toIndex) { d(); if (toIndex < fromIndex) { com.mbridge.msdk.config.component.log.a_2.n("toIndex < fromIndex"); return; } long[] array = c; System.arraycopy(array, toIndex, array, fromIndex, d - toIndex); d -= toIndex - fromIndex; modCount++; }
    /**
     * Replacing a value is not structural, so modCount stays unchanged.
     */
    @Override
    public final Object set(int index, Object element) { long value = (long) element; d(); f(index); long[] array = c; long previous = array[index]; array[index] = value; return Long.valueOf(previous); }
    @Override
    public final int size() { return d; }
    /**
     * A capacity below the current size is rejected. Otherwise the copy keeps d elements and pads
     * the rest with zeros.
     */
    @Override
    public final w8_2 zzf(int capacity) { if (capacity >= d) { return new g9_2(Arrays.copyOf(c, capacity), d, true); } checks.Logger2.o(); return null; }
}
