/*
 * Serves several roles, chosen by b and by the constructor used, with d holding the collaborator
 * and c a number whose meaning depends on the role. With b = 1 it is a growable bit set: c holds
 * 64 bits and d links to the next 64-bit block, which is created on demand. As an input wrapper it
 * forwards reads and reports positions and length minus the offset c. Other roles forward output
 * calls, answer chunk-table queries shifted by c, expose one cue list starting at time c, or
 * report a seek completion.
 */
package androidx.media2.player;

import collect.FrozenArrayList;
import collect.FrozenIterator;
import collect.FrozenList;
import demux.DemuxInput;
import demux.DemuxOutput;
import demux.DemuxSeekMap;
import demux.DemuxTrack;
import demuxwrap.ForwardingSeekMap;
import extraction.ByteInput;
import extraction.ByteOutput;
import extraction.SeekTable;
import extraction.TrackWriter;
import extractionutil.ExtractionAsserts;
import extractionwrap.ForwardingSeekTable;
import extractor.ChunkTable;
import extractor.InputSource;
import extractor.OutputSink;
import extractor.SeekIndex;
import extractor.TrackSink;
import extractorutil.ExtractorAsserts;
import extractorutil.SortedSearch;
import extractorwrap.ForwardingSeekIndex;
import locator.RangedLocation;
import segment.SegmentIndex;
import stream.ByteStream;
import text.CueSource;
import verify.Conditions;

import java.util.List;

public final class j0_2 implements a1_2, InputSource, OutputSink, CueSource, SegmentIndex, ByteInput, ByteOutput, DemuxInput, DemuxOutput {
    /**
     * Role tag: 1 is the bit set, 2 InputSource, 6 ByteInput, 8 DemuxInput and 10 the byte stream.
     * Input methods treat every value other than 2 and 6 as DemuxInput.
     */
    public final int b;
    /**
     * Holds bits 0 to 63 of this block, a byte offset, a time offset or an event time, depending
     * on the role.
     */
    public long c;
    /**
     * Holds the next block, the wrapped input or output, the cue list, the chunk table or the
     * player, and each method casts it to the type it needs.
     */
    public Object d;

    /**
     * Clears every bit in this block and in all linked blocks, but keeps the links.
     */
    public void A() {
        this.c = 0;
        j0_2 next = (j0_2) this.d;
        if (next != null) {
            next.A();
        }
    }

    /**
     * Counts set bits at indexes below i across the chain; for example, c = 1011b and i = 3 keeps
     * bits 0 to 2 and returns 2. The i >= 64 guard matters because Java masks shift counts to six
     * bits, so 1L << 64 equals 1 and would give an empty mask.
     */
    public int u(int i) {
        j0_2 next = (j0_2) this.d;
        if (next == null) {
            long bits = this.c;
            if (i >= 64) {
                return Long.bitCount(bits);
            }
            return Long.bitCount(bits & ((1L << i) - 1));
        } else if (i < 64) {
            return Long.bitCount(this.c & ((1L << i) - 1));
        } else {
            // Past this block, all of its set bits count, plus the count below i - 64 in the next
            // block.
            return next.u(i - 64) + Long.bitCount(this.c);
        }
    }

    /**
     * Creates the next block on demand with the no-argument constructor, so it starts as an empty
     * bit set.
     */
    public void v() {
        if (((j0_2) this.d) == null) {
            this.d = new j0_2();
        }
    }

    /**
     * Tests bit i. An index of 64 or more allocates the next block if it is absent, so even a read
     * can grow the chain.
     */
    public boolean w(int i) {
        if (i >= 64) {
            v();
            return ((j0_2) this.d).w(i - 64);
        } else if (((this.c >> i) & 1) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inserts a bit at i and moves bit i and every higher bit up one place. The bit pushed out of
     * 63 goes into bit 0 of the next block through a recursive insert.
     */
    public void x(int i, boolean value) {
        if (i >= 64) {
            v();
            ((j0_2) this.d).x(i - 64, value);
            return;
        }
        long mask = 1L << i;
        long bits = this.c;
        boolean carryOver = true;
        // The old top bit is saved because the shift below pushes it out of the long.
        boolean lastBit = (Long.MIN_VALUE & bits) != 0;
        long lowMask = mask - 1;
        // For example, c = 101b and x(1, true) keeps bit 0, shifts 100b to 1000b, then sets bit 1,
        // giving 1011b.
        this.c = (bits & lowMask) | ((bits & (~lowMask)) << 1);
        if (value) {
            B(i);
        } else {
            t(i);
        }
        // The carry is skipped only when the lost bit is zero and no next block exists, so
        // inserting into a lone block whose top bit is clear allocates nothing.
        if (!lastBit && ((j0_2) this.d) == null) {
            carryOver = false;
        }
        if (carryOver) {
            v();
            ((j0_2) this.d).x(0, lastBit);
        }
    }

    /**
     * Removes bit i and moves every higher bit down one place, pulling bit 0 of the next block
     * into bit 63. Returns whether the removed bit was set.
     */
    public boolean y(int i) {
        if (i >= 64) {
            v();
            return ((j0_2) this.d).y(i - 64);
        }
        long mask = 1L << i;
        long bits = this.c;
        boolean wasSet = (bits & mask) != 0;
        this.c = bits & (~mask);
        long lowMask = mask - 1;
        // Bit i has just been cleared, so rotating the upper part right by one shifts it down with
        // a zero landing in bit 63. For example, c = 1011b with y(1) clears to 1001b, and the
        // upper part 1000b becomes 100b, giving 101b and returning true.
        this.c = (this.c & lowMask) | Long.rotateRight(this.c & (~lowMask), 1);
        j0_2 next = (j0_2) this.d;
        if (next != null) {
            // The next block's lowest bit fills the freed top position and is then removed from
            // that block recursively.
            if (next.w(0)) {
                B(63);
            }
            ((j0_2) this.d).y(0);
        }
        return wasSet;
    }

    /**
     * Sets bit i, creating as many blocks as a large index needs.
     */
    public void B(int i) {
        if (i >= 64) {
            v();
            ((j0_2) this.d).B(i - 64);
            return;
        }
        this.c |= 1L << i;
    }

    /**
     * Clears bit i, but unlike B it leaves a missing next block absent, since there is nothing
     * there to clear.
     */
    public void t(int i) {
        if (i >= 64) {
            j0_2 next = (j0_2) this.d;
            if (next != null) {
                next.t(i - 64);
            }
            return;
        }
        this.c &= ~(1L << i);
    }

    @Override
    public int peek(int offset, int length, byte[] buffer) {
        int kind = this.b;
        if (kind != 2) {
            if (kind != 6) {
                return ((DemuxInput) this.d).peek(offset, length, buffer);
            }
            return ((ByteInput) this.d).peek(offset, length, buffer);
        }
        return ((InputSource) this.d).peek(offset, length, buffer);
    }

    @Override
    public void advancePeekPosition(int length) {
        int kind = this.b;
        if (kind != 2) {
            if (kind != 6) {
                ((DemuxInput) this.d).advancePeekPosition(length);
            } else {
                ((ByteInput) this.d).advancePeekPosition(length);
            }
        } else {
            ((InputSource) this.d).advancePeekPosition(length);
        }
    }

    @Override
    public long durationOf(long index, long totalUs) {
        // Durations come straight from the table, because a constant time shift does not change a
        // duration, so c is not applied.
        return ((ChunkTable) this.d).durationsUs[(int) index];
    }

    @Override
    public long firstAvailableIndex(long index, long totalUs) {
        return 0;
    }

    /**
     * Always reports Long.MIN_VALUE + 1 as the next available time.
     */
    @Override
    public long nextAvailableTimeUs(long index, long totalUs) {
        return -9223372036854775807L;
    }

    /**
     * Each seekMap overload wraps its argument together with this object before passing it on. The
     * overload is chosen by argument type rather than by b, so d must be of the matching output
     * type or the cast fails.
     */
    @Override
    public void seekMap(SeekIndex seekIndex) {
        ((OutputSink) this.d).seekMap(new ForwardingSeekIndex(this, seekIndex, seekIndex));
    }

    @Override
    public void endTracks() {
        // Output forwarding uses its own tags: 3 means OutputSink, 7 ByteOutput, and anything else
        // DemuxOutput.
        int kind = this.b;
        if (kind == 3) {
            ((OutputSink) this.d).endTracks();
        } else if (kind == 7) {
            ((ByteOutput) this.d).endTracks();
        } else {
            ((DemuxOutput) this.d).endTracks();
        }
    }

    @Override
    public void seekMap(SeekTable seekTable) {
        ((ByteOutput) this.d).seekMap(new ForwardingSeekTable(this, seekTable, seekTable));
    }

    @Override
    public long indexAt(long timeUs, long totalUs) {
        ChunkTable table = (ChunkTable) this.d;
        // Lookups add c to the requested time and getTimeUs subtracts it, so callers see table
        // times shifted back by c. With c = 1,000,000, a table time of 3,000,000 is reported as
        // 2,000,000.
        return SortedSearch.floorIndex(table.timesUs, timeUs + this.c, true);
    }

    @Override
    public List getCues(long timeUs) {
        // The single cue list applies from time c onward, and earlier times get an empty list.
        // With c = 5000, getCues(4999) is empty and getCues(5000) returns d.
        if (timeUs >= this.c) {
            return (FrozenList) this.d;
        }
        FrozenIterator iterator = FrozenList.EMPTY_ITERATOR;
        return FrozenArrayList.EMPTY;
    }

    @Override
    public long getEventTime(int i) {
        // Only index 0 exists; any other index fails the check.
        Conditions.check(i == 0);
        return this.c;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public long getLength() {
        long length;
        int kind = this.b;
        if (kind != 2) {
            if (kind != 6) {
                length = ((DemuxInput) this.d).getLength();
            } else {
                length = ((ByteInput) this.d).getLength();
            }
        } else {
            length = ((InputSource) this.d).getLength();
        }
        // Length, position and peek position are all reported relative to the offset c; an inner
        // position of 1000 with c = 400 is reported as 600.
        return length - this.c;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Returns index 0 while the single event is still ahead, and -1 once timeUs has reached c.
        if (this.c > timeUs) {
            return 0;
        }
        return -1;
    }

    @Override
    public long getPeekPosition() {
        long peekPosition;
        int kind = this.b;
        if (kind != 2) {
            if (kind != 6) {
                peekPosition = ((DemuxInput) this.d).getPeekPosition();
            } else {
                peekPosition = ((ByteInput) this.d).getPeekPosition();
            }
        } else {
            peekPosition = ((InputSource) this.d).getPeekPosition();
        }
        return peekPosition - this.c;
    }

    @Override
    public long getPosition() {
        long position;
        int kind = this.b;
        if (kind != 2) {
            if (kind != 6) {
                position = ((DemuxInput) this.d).getPosition();
            } else {
                position = ((ByteInput) this.d).getPosition();
            }
        } else {
            position = ((InputSource) this.d).getPosition();
        }
        return position - this.c;
    }

    @Override
    public long getTimeUs(long index) {
        return ((ChunkTable) this.d).timesUs[(int) index] - this.c;
    }

    @Override
    public long count(long totalUs) {
        // Both count and availableCount give the table's entry count, and both first-index methods
        // return 0.
        return ((ChunkTable) this.d).length;
    }

    @Override
    public void seekMap(DemuxSeekMap seekMap) {
        ((DemuxOutput) this.d).seekMap(new ForwardingSeekMap(this, seekMap));
    }

    @Override
    public long firstIndex() {
        return 0;
    }

    @Override
    public RangedLocation locationOf(long index) {
        ChunkTable table = (ChunkTable) this.d;
        // The chunk's byte offset and size come from the parallel offsets and sizes arrays at the
        // same index.
        return new RangedLocation(null, table.offsets[(int) index], table.sizes[(int) index]);
    }

    @Override
    public boolean peekFully(byte[] buffer, int offset, int length, boolean allowEndOfInput) {
        int kind = this.b;
        if (kind != 2) {
            if (kind != 6) {
                return ((DemuxInput) this.d).peekFully(buffer, offset, length, allowEndOfInput);
            }
            return ((ByteInput) this.d).peekFully(buffer, offset, length, allowEndOfInput);
        }
        return ((InputSource) this.d).peekFully(buffer, offset, length, allowEndOfInput);
    }

    @Override
    public boolean isExplicit() {
        return true;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        int kind = this.b;
        if (kind != 2) {
            if (kind != 6) {
                return ((DemuxInput) this.d).read(buffer, offset, length);
            }
            return ((ByteInput) this.d).read(buffer, offset, length);
        }
        return ((InputSource) this.d).read(buffer, offset, length);
    }

    @Override
    public boolean readFully(byte[] buffer, int offset, int length, boolean allowEndOfInput) {
        int kind = this.b;
        if (kind != 2) {
            if (kind != 6) {
                return ((DemuxInput) this.d).readFully(buffer, offset, length, allowEndOfInput);
            }
            return ((ByteInput) this.d).readFully(buffer, offset, length, allowEndOfInput);
        }
        return ((InputSource) this.d).readFully(buffer, offset, length, allowEndOfInput);
    }

    @Override
    public void resetPeekPosition() {
        int kind = this.b;
        if (kind != 2) {
            if (kind != 6) {
                ((DemuxInput) this.d).resetPeekPosition();
            } else {
                ((ByteInput) this.d).resetPeekPosition();
            }
        } else {
            ((InputSource) this.d).resetPeekPosition();
        }
    }

    @Override
    public long availableCount(long index, long totalUs) {
        return ((ChunkTable) this.d).length;
    }

    @Override
    public int skip(int length) {
        int kind = this.b;
        if (kind != 2) {
            if (kind != 6) {
                return ((DemuxInput) this.d).skip(length);
            }
            return ((ByteInput) this.d).skip(length);
        }
        return ((InputSource) this.d).skip(length);
    }

    @Override
    public void skipFully(int length) {
        int kind = this.b;
        if (kind != 2) {
            if (kind != 6) {
                ((DemuxInput) this.d).skipFully(length);
            } else {
                ((ByteInput) this.d).skipFully(length);
            }
        } else {
            ((InputSource) this.d).skipFully(length);
        }
    }

    @Override
    public DemuxTrack demuxTrack(int id, int type) {
        return ((DemuxOutput) this.d).demuxTrack(id, type);
    }

    @Override
    public TrackSink track(int id, int type) {
        return ((OutputSink) this.d).track(id, type);
    }

    @Override
    public TrackWriter writerTrack(int id, int type) {
        return ((ByteOutput) this.d).writerTrack(id, type);
    }

    /**
     * The two generic constructors store the same three values and differ only in parameter order.
     */
    public j0_2(Object value, long number, int kind) {
        this.b = kind;
        this.d = value;
        this.c = number;
    }

    public j0_2(long number, Object value, int kind) {
        this.b = kind;
        this.c = number;
        this.d = value;
    }

    /**
     * Each input wrapper requires the input to be at or past the offset already, so positions
     * reported as differences from it start at zero or above.
     */
    public j0_2(InputSource input, long offset) {
        this.b = 2;
        this.d = input;
        ExtractorAsserts.check(input.getPosition() >= offset);
        this.c = offset;
    }

    public j0_2(ByteInput input, long offset) {
        this.b = 6;
        this.d = input;
        ExtractionAsserts.check(input.getPosition() >= offset);
        this.c = offset;
    }

    public j0_2(DemuxInput input, long offset) {
        this.b = 8;
        this.d = input;
        Conditions.check(input.getPosition() >= offset);
        this.c = offset;
    }

    @Override
    public void peekFully(byte[] buffer, int offset, int length) {
        int kind = this.b;
        if (kind != 2) {
            if (kind != 6) {
                ((DemuxInput) this.d).peekFully(buffer, offset, length);
            } else {
                ((ByteInput) this.d).peekFully(buffer, offset, length);
            }
        } else {
            ((InputSource) this.d).peekFully(buffer, offset, length);
        }
    }

    @Override
    public void readFully(byte[] buffer, int offset, int length) {
        int kind = this.b;
        if (kind != 2) {
            if (kind != 6) {
                ((DemuxInput) this.d).readFully(buffer, offset, length);
            } else {
                ((ByteInput) this.d).readFully(buffer, offset, length);
            }
        } else {
            ((InputSource) this.d).readFully(buffer, offset, length);
        }
    }

    @Override
    public void z(androidx.media2.common.e_2 callback) {
        // Reports a seek completion to the callback, with d as the player argument and c as the
        // second argument.
        callback.onSeekCompleted((b1_2) this.d, this.c);
    }

    /**
     * Starts an empty bit set with no next block.
     */
    public j0_2() {
        this.b = 1;
        this.c = 0L;
        this.d = null;
    }

    public j0_2(ByteStream stream) {
        this.b = 10;
        // getClass() throws NullPointerException for a null stream, so null is rejected before it
        // is stored.
        stream.getClass();
        this.d = stream;
        this.c = 262144L;
    }

    @Override
    public String toString() {
        // Only the bit set role has its own string form: higher blocks come first, joined by xx.
        // For example, a next block holding 1 and this block holding 10b print as 1xx10.
        if (this.b != 1) {
            return super.toString();
        }
        String binaryString = Long.toBinaryString(this.c);
        if (((j0_2) this.d) == null) {
            return binaryString;
        }
        return ((j0_2) this.d).toString() + "xx" + Long.toBinaryString(this.c);
    }
}
