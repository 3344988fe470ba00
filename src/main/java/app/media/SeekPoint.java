/*
 * Immutable value pair of a time and a position, both checked to be zero or more, with value-based
 * equality; START holds the shared zero/zero point that the static block builds.
 */
package app.media;

import common.Checks;

public final class SeekPoint {
    public static final SeekPoint START;
    public final long timeUs;
    public final long position;

    static {
        SeekPoint start = new SeekPoint(0, 0);
        new SeekPoint(Long.MAX_VALUE, Long.MAX_VALUE);
        new SeekPoint(Long.MAX_VALUE, 0);
        new SeekPoint(0, Long.MAX_VALUE);
        START = start;
    }

    public SeekPoint(long timeUs, long position) {
        // Both values are checked before either field is set, so a negative time or position never
        // reaches the fields.
        Checks.checkArgument(timeUs >= 0);
        Checks.checkArgument(position >= 0);
        this.timeUs = timeUs;
        this.position = position;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SeekPoint.class != obj.getClass()) {
            return false;
        }
        SeekPoint timestampSeeker = (SeekPoint) obj;
        return this.timeUs == timestampSeeker.timeUs && this.position == timestampSeeker.position;
    }

    public final int hashCode() {
        // Each long is cut to its low 32 bits before mixing, so for example time 1 and position 2
        // hash to 1 * 31 + 2 = 33.
        return (((int) this.timeUs) * 31) + ((int) this.position);
    }
}
