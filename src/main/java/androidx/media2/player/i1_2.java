/*
 * Pairs an index with a SessionPlayer.TrackInfo built from the id, type and format, whose final
 * flag is false only for type 1.
 */
package androidx.media2.player;

import android.media.MediaFormat;

import androidx.media2.common.SessionPlayer;

public class i1_2 {
    public final int a;
    public final SessionPlayer.TrackInfo b;

    public i1_2(int index, int trackType, MediaFormat mediaFormat, int trackId) {
        this.a = index;
        this.b = new SessionPlayer.TrackInfo(trackId, trackType, mediaFormat, trackType != 1);
    }
}
