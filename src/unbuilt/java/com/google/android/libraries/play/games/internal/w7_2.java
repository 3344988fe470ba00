/*
 * x7_2 backed directly by a byte array. d and g both read bytes by index, and i is the array
 * length. equals first checks identity, type and length. It hands non-w7_2 peers to their own
 * equals and uses the b fields of both sides as a shortcut before comparing bytes one by one.
 */
package com.google.android.libraries.play.games.internal;

import composer.ComposerUtils;
import logging.Logger2;

public class w7_2 extends x7_2 {
    public final byte[] d;

    public w7_2(byte[] bytes) {
        // b starts at 0, which equals treats as unset, so a new instance always falls back to
        // comparing bytes.
        this.b = 0;
        // getClass throws NullPointerException for a null array before anything is stored. The
        // caller's array itself is kept, not a copy.
        bytes.getClass();
        this.d = bytes;
    }

    @Override // com.google.android.libraries.play.games.internal.x7_2
    public byte d(int i) {
        return this.d[i];
    }

    @Override // com.google.android.libraries.play.games.internal.x7_2
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof x7_2 && i() == ((x7_2) obj).i()) {
                // Two empty values are equal without looking at b or the bytes.
                if (i() == 0) {
                    return true;
                }
                if (!(obj instanceof w7_2)) {
                    // Other x7_2 subclasses decide for themselves, so the comparison logic for
                    // them lives in their equals.
                    return obj.equals(this);
                }
                w7_2 other = (w7_2) obj;
                int cached = this.b;
                int otherCached = other.b;
                // Only when both b values are non-zero and different does the result come out
                // false without a byte comparison; for example, 0 and 7 still compare bytes.
                if (cached == 0 || otherCached == 0 || cached == otherCached) {
                    int length = i();
                    if (length <= other.i()) {
                        if (length <= other.i()) {
                            byte[] otherBytes = other.d;
                            int index = 0;
                            int otherIndex = 0;
                            // Walks both arrays from index 0 and stops at the first mismatch; for
                            // example, {1,2} against {1,3} returns false at index 1.
                            while (index < length) {
                                if (this.d[index] != otherBytes[otherIndex]) {
                                    return false;
                                }
                                index++;
                                otherIndex++;
                            }
                            return true;
                        }
                        int otherLength = other.i();
                        int lengthDigits = String.valueOf(length).length();
                        int otherLengthDigits = String.valueOf(otherLength).length();
                        Logger2.reportIllegalArgument(ComposerUtils.formatPair(length, otherLength, "Ran off end of other: 0, ", ", ",
                                new StringBuilder(lengthDigits + 27 + otherLengthDigits)));
                    } else {
                        int ownLength = i();
                        com.google.android.gms.cloudmessaging.b_2.d(String.valueOf(length).length() + 18
                                + String.valueOf(ownLength).length(), length, ownLength);
                    }
                    return false;
                }
            }
            return false;
        }
        return true;
    }

    @Override // com.google.android.libraries.play.games.internal.x7_2
    public byte g(int i) {
        return this.d[i];
    }

    @Override // com.google.android.libraries.play.games.internal.x7_2
    public int i() {
        return this.d.length;
    }
}
