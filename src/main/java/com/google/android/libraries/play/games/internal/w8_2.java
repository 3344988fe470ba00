/*
 * Random-access List type that can yield another w8_2 sized for a requested capacity through zzf.
 */
package com.google.android.libraries.play.games.internal;

import java.util.List;
import java.util.RandomAccess;

public interface w8_2 extends List, RandomAccess {
    w8_2 zzf(int capacity);
}
