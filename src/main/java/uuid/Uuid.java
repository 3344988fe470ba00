package uuid;

import java.io.Serializable;

import kotlin.text.StringsKt;

import app.support.AppHelpers;

/**
 * Immutable Universally Unique Identifier (UUID) implementation.
 *
 * <p>A UUID consists of two 64-bit components: most significant and least significant bits.
 * This implementation supports comparison and string formatting of UUIDs.
 *
 * <p>UUIDs are commonly used for unique identification in distributed systems and databases.
 */
public final class Uuid implements Comparable, Serializable {

    /** The most significant 64 bits of this UUID. */
    public final long mostSigBits;

    /** The least significant 64 bits of this UUID. */
    public final long leastSigBits;

    /** Nil UUID with all zero bits (00000000-0000-0000-0000-000000000000). */
    public static final Uuid NIL = new Uuid(0L, 0L);

    /**
     * Constructs a new UUID with the given most and least significant bits.
     *
     * @param mostSigBits the most significant 64 bits
     * @param leastSigBits the least significant 64 bits
     */
    public Uuid(long mostSigBits, long leastSigBits) {
        // Any 128 bits are accepted; no version or variant check is made.
        this.mostSigBits = mostSigBits;
        this.leastSigBits = leastSigBits;
    }

    /**
     * Compares this UUID with another UUID lexicographically.
     * Compares most significant bits first, then least significant bits.
     *
     * @param o the UUID to compare with
     * @return negative if this < other, zero if equal, positive if this > other
     */
    @Override
    public int compareTo(final Object o) {
        // Throws ClassCastException for a non-Uuid argument and NullPointerException for null.
        Uuid other = (Uuid) o;
        // Compare most significant bits first (unsigned comparison)
        int msbCompare = Long.compareUnsigned(mostSigBits, other.mostSigBits);
        // Unsigned order matches the hex text order, so 80000000-... sorts after 7fffffff-... even
        // though it is negative as a signed long.
        if (msbCompare != 0) return msbCompare;
        // If most significant bits are equal, compare least significant bits (unsigned)
        return Long.compareUnsigned(leastSigBits, other.leastSigBits);
    }

    /**
     * Checks equality with another UUID.
     * Two UUIDs are equal if all their bits are equal.
     *
     * @param other the object to compare with
     * @return true if both UUIDs are identical, false otherwise
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        // instanceof also rejects null.
        if (!(other instanceof Uuid)) return false;
        Uuid obj = (Uuid) other;
        return mostSigBits == obj.mostSigBits && leastSigBits == obj.leastSigBits;
    }

    /**
     * Computes hash code using XOR of most and least significant bits.
     *
     * @return hash code for this UUID
     */
    @Override
    public int hashCode() {
        // XOR the two 64-bit values to create a 64-bit hash
        long hilo = mostSigBits ^ leastSigBits;
        // Reduce to 32-bit hash using standard Long hashCode
        return ((int)(hilo >> 32)) ^ (int) hilo;
    }

    /**
     * Returns string representation of this UUID in standard format.
     * Format: 8-4-4-4-12 hexadecimal characters
     * Example: 550e8400-e29b-41d4-a716-446655440000
     *
     * @return string representation of this UUID
     */
    @Override
    public String toString() {
        // 36 bytes: 32 hex digits plus dashes at indexes 8, 13, 18 and 23. Each call writes two
        // hex digits per byte of the value from its start to its end byte index, so 0 to 4 fills
        // buf[0..7].
        byte[] buf = new byte[36];
        // First group: 8 hex chars (most significant 32 bits, 8 nibbles)
        AppHelpers.writeHexBits(mostSigBits, 0, 0, 4, buf);
        buf[8] = '-';
        // Second group: 4 hex chars (next 16 bits, 4 nibbles)
        AppHelpers.writeHexBits(mostSigBits, 9, 4, 6, buf);
        buf[13] = '-';
        // Third group: 4 hex chars (next 16 bits, 4 nibbles)
        AppHelpers.writeHexBits(mostSigBits, 14, 6, 8, buf);
        buf[18] = '-';
        // Fourth group: 4 hex chars (next 16 bits from leastSigBits, 4 nibbles)
        AppHelpers.writeHexBits(leastSigBits, 19, 0, 2, buf);
        buf[23] = '-';
        // Fifth group: 12 hex chars (remaining 48 bits from leastSigBits, 12 nibbles)
        AppHelpers.writeHexBits(leastSigBits, 24, 2, 8, buf);
        return StringsKt.decodeToString(buf);
    }
}
