/*
 * Read-only, two-way cursor over an ImmutableList. The constructor checks the start index against
 * the list size. next and previous move cursor c within 0..b and fetch elements through a(i). add
 * and set always throw UnsupportedOperationException.
 */
package com.google.android.libraries.play.games.internal;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class h3_2
    extends w3_2
    implements ListIterator {

  public final int b;
  public int c;
  public final ImmutableList d;

  public h3_2(ImmutableList list, int index) {
    super ();
    int size = list.size();
    Preconditions.checkPositionIndex(index, size);
    // The size is captured once, so hasNext compares against the length the list had at
    // construction.
    b = size;
    c = index;
    d = list;
  }

  public final Object a(int i) {
    return d.get(i);
  }

  @Override
  public final void add(Object obj) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean hasNext() {
    return c < b;
  }

  @Override
  public final boolean hasPrevious() {
    return c > 0;
  }

  @Override
  public final Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    // Returns the element at the old cursor position: with c=0 it returns index 0 and leaves c=1.
    int i = c;
    c = i + 1;
    return a(i);
  }

  @Override
  public final int nextIndex() {
    return c;
  }

  @Override
  public final Object previous() {
    if (!hasPrevious()) {
      throw new NoSuchElementException();
    }
    // The cursor steps back before the read, so calling previous right after next returns the same
    // element again.
    int i = c - 1;
    c = i;
    return a(i);
  }

  @Override
  public final int previousIndex() {
    return c - 1;
  }

  @Override
  public final void set(Object obj) {
    throw new UnsupportedOperationException();
  }
}
