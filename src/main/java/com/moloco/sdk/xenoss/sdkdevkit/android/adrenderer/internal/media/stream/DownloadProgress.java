/*
 * Immutable pair of counts for a download, the bytes received so far and the expected total, with
 * equality, hashing and text form based on both values.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream;

public final class DownloadProgress {
    public final long bytesDownloaded;
    public final long totalBytes;

    public DownloadProgress(long j, long j2) {
        this.bytesDownloaded = j;
        this.totalBytes = j2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadProgress)) {
            return false;
        }
        DownloadProgress downloadProgress = (DownloadProgress) obj;
        if (this.bytesDownloaded != downloadProgress.bytesDownloaded) {
            return false;
        }
        return this.totalBytes == downloadProgress.totalBytes;
    }

    @Override
    public final int hashCode() {
        // Combines the two hashes as bytesDownloaded * 31 + totalBytes, so swapped values differ:
        // (1, 2) hashes to 33 and (2, 1) to 63.
        return Long.hashCode(this.totalBytes) + (Long.hashCode(this.bytesDownloaded) * 31);
    }

    @Override
    public final String toString() {
        return new StringBuilder("Progress(bytesDownloaded=").append(this.bytesDownloaded).append(", totalBytes=").append(this.totalBytes).append(')').toString();
    }
}
