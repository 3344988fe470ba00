/*
 * Immutable value holding two timed positions, each made of a microsecond time, a timeline, an
 * index and a period id, plus a start and an end time in microseconds. Equality and hashing both
 * cover all ten fields, so two snapshots built from equal arguments compare equal and hash alike.
 * The constructor stores every argument as given; null references are allowed and are handled by
 * Objects.equals and Arrays.hashCode.
 */
package app.dispatch5;

import java.util.Arrays;
import java.util.Objects;

import playback.MediaTimeline;
import source.PeriodId;

public final class PlaybackSnapshot {
    public final long firstTimeUs;
    public final MediaTimeline firstFormat;
    public final int firstIndex;
    public final PeriodId firstData;
    public final long secondTimeUs;
    public final MediaTimeline secondFormat;
    public final int secondIndex;
    public final PeriodId secondData;
    /**
     * Start and end are stored without any ordering check, so callers cannot assume startTimeUs is
     * at most endTimeUs.
     */
    public final long startTimeUs;
    public final long endTimeUs;

    public PlaybackSnapshot(long firstTimeUs, MediaTimeline firstFormat, int firstIndex, PeriodId firstData, long secondTimeUs, MediaTimeline secondFormat, int secondIndex, PeriodId secondData, long startTimeUs, long endTimeUs) {
        this.firstTimeUs = firstTimeUs;
        this.firstFormat = firstFormat;
        this.firstIndex = firstIndex;
        this.firstData = firstData;
        this.secondTimeUs = secondTimeUs;
        this.secondFormat = secondFormat;
        this.secondIndex = secondIndex;
        this.secondData = secondData;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so no object of another type can equal a snapshot,
        // even with matching field values.
        if (obj == null || PlaybackSnapshot.class != obj.getClass()) {
            return false;
        }
        PlaybackSnapshot other = (PlaybackSnapshot) obj;
        // Primitive fields are compared first because they are cheap. Reference fields go through
        // Objects.equals.
        return this.firstTimeUs == other.firstTimeUs && this.firstIndex == other.firstIndex && this.secondTimeUs == other.secondTimeUs && this.secondIndex == other.secondIndex && this.startTimeUs == other.startTimeUs && this.endTimeUs == other.endTimeUs && Objects.equals(this.firstFormat, other.firstFormat) && Objects.equals(this.firstData, other.firstData) && Objects.equals(this.secondFormat, other.secondFormat) && Objects.equals(this.secondData, other.secondData);
    }

    @Override
    public final int hashCode() {
        // The long and int fields are boxed into the array and Arrays.hashCode folds the elements
        // in order, so a null reference field adds 0 and swapping two equal-typed values changes
        // the hash.
        return Arrays.hashCode(new Object[]{this.firstTimeUs, this.firstFormat, Integer.valueOf(this.firstIndex), this.firstData, this.secondTimeUs, this.secondFormat, this.secondIndex, this.secondData, this.startTimeUs, this.endTimeUs});
    }
}
