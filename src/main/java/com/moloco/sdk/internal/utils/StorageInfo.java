/*
 * Holds two byte counts, available and total, as an immutable value with field-by-field equality.
 */
package com.moloco.sdk.internal.utils;

public final class StorageInfo {
    public final long availableBytes;
    public final long totalBytes;

    public StorageInfo(long availableBytes, long totalBytes) {
        this.availableBytes = availableBytes;
        this.totalBytes = totalBytes;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StorageInfo)) {
            return false;
        }
        StorageInfo storageInfo = (StorageInfo) obj;
        if (this.availableBytes != storageInfo.availableBytes) {
            return false;
        }
        return this.totalBytes == storageInfo.totalBytes;
    }

    public final int hashCode() {
        // availableBytes is weighted by 31 before totalBytes is added, so swapped values usually
        // hash differently; for example, available 2 and total 5 give 2*31+5 = 67, while 5 and 2
        // give 157.
        return Long.hashCode(this.totalBytes) + (Long.hashCode(this.availableBytes) * 31);
    }

    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("StorageInfo(availableBytes=");
        stringBuilder.append(this.availableBytes);
        stringBuilder.append(", totalBytes=");
        return stringBuilder.append(this.totalBytes).append(')').toString();
    }
}
