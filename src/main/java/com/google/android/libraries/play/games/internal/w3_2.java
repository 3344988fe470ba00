/*
 * Iterator base that supports traversal only: remove() always throws
 * UnsupportedOperationException.
 */
package com.google.android.libraries.play.games.internal;

import java.util.Iterator;

public abstract class w3_2 implements Iterator {
    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
