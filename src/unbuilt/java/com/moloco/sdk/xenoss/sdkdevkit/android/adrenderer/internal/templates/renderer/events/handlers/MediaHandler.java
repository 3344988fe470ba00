/*
 * Collects static helpers and fixed-answer interface implementations in one class whose only
 * instance state is the kind number. The helpers merge lists and pull tracking URLs, interpolate
 * between lookup tables, pack width and height bounds into one long, build default settings, read
 * an HTTP body and build a line Path. Most interface methods return constants, pass values through
 * or hand back new no-op objects, while trimStackTrace collapses repeated frame cycles. None of
 * the methods relies on an earlier call.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers;

import android.graphics.Path;

import buffers.SampleBuffer;

import bytes.StreamBytes;

import caching.CacheKeyGenerator;

import clock.TimeSource;

import closing.CloseHelper;

import colors.ColorSpec;

import com.google.android.libraries.play.games.internal.t2_2;
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.Tracking;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.TrackingEvent;

import app.events.SharedComponent;

import constraints.ConstraintBits;

import app.core2.ServiceDispatcher;

import errors.Failures;

import extraction.AdResponseInfo;
import extraction.DiscardingSampleSink;
import extraction.ExtractorSink;
import extraction.SampleSink;
import extraction.SeekPoints;

import factories.InstanceFactory;

import formatting.MessageFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

import lifecycle.Shutdownable;

import logging.LogConfig;
import logging.LogLevel;
import logging.LogSettings;

import org.json.JSONObject;

import responses.ResponseHandler;

import sampling.SampleReader;

import settings.SettingsData;
import settings.SettingsParser;

import stacktrace.StackTraceTrimmer;

import text.ToStringHelper;

import timing.TimeMapper;

import tracks.FontInfo;
import tracks.Logger2;
import tracks.NoOpLogger;
import tracks.SeekInfo;

public final class MediaHandler implements SampleReader, TimeMapper, ExtractorSink, AdResponseInfo, ResponseHandler, SettingsParser, StackTraceTrimmer, InstanceFactory, FontInfo, Shutdownable {
    /**
     * Shared instance of kind 29, made with the two-argument constructor, which sets only kind; it
     * is a different object from ContainerType.DEFAULT, which has kind 0.
     */
    public static final MediaHandler DEFAULT = new MediaHandler(29, false);
    public final int kind;

    public MediaHandler(int i) {
        this.kind = i;
        switch (i) {
            case 26: {
                LogConfig config = LogSettings.config;
                LogLevel logLevel = LogLevel.defaultLevel;
                return;
            }
            default: {
                LogConfig config = LogSettings.config;
                LogLevel logLevel = LogLevel.defaultLevel;
                return;
            }
        }
    }

    /**
     * Copies both lists into a new ArrayList, the first list before the second; a null list is
     * skipped, so two nulls give an empty list.
     */
    public static ArrayList concatLists(List list, List list1) {
        ArrayList result = new ArrayList<>();
        if (list != null) {
            CollectionsKt.addAll(result, list);
        }
        if (list1 != null) {
            CollectionsKt.addAll(result, list1);
        }
        return result;
    }

    /**
     * Returns the url of each Tracking stored under the event, in list order; an event with no
     * entry gives Kotlin's shared empty list instead of a new ArrayList.
     */
    public static List collectUrls(LinkedHashMap map, TrackingEvent trackingEvent) {
        Iterable iterable = (List) map.get(trackingEvent);
        if (iterable != null) {
            ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (Tracking tracking : (Iterable<Tracking>) iterable) {
                list.add(tracking.url);
            }
            return list;
        }
        return CollectionsKt.emptyList();
    }

    // Looks up |value| in the sorted source table and interpolates linearly into the target table, keeping the sign.
    public static final float interpolate(float value, float[] from, float[] to) {
        float abs = Math.abs(value);
        float signum = Math.signum(value);
        // from must be sorted ascending and to must be at least as long; on a hit binarySearch
        // returns the index, and on a miss it returns minus the insertion point minus one.
        int index = Arrays.binarySearch(from, abs);
        if (index >= 0) {
            return signum * to[index];
        }
        // After the increment, upper is the insertion point and lower is the entry below it. With
        // from {1, 2, 4} and to {10, 20, 30}, value -3 misses with -3, so upper is 2, lower is 1,
        // the fraction is (3 - 2) / (4 - 2) = 0.5 and the result is -(20 + 0.5 * 10) = -25.
        index++;
        int upper = -index;
        int lower = upper - 1;
        // Past the last entry, the ratio lastTo / lastFrom scales value, which already carries its
        // sign: value 8 gives 30 / 4 * 8 = 60. An empty from array also lands here and throws
        // ArrayIndexOutOfBoundsException.
        if (lower >= from.length - 1) {
            float lastFrom = from[from.length - 1];
            float lastTo = to[from.length - 1];
            if (lastFrom == 0.0F) {
                return 0.0F;
            }
            return lastTo / lastFrom * value;
        }
        float toHigh;
        float fromHigh;
        float fromLow;
        float toLow;
        // Below the first entry, (0, 0) acts as the lower neighbour, so value 0.5 gives 0.5 * 10 =
        // 5; the fraction is clamped to 0..1 below, and equal neighbours return the lower target.
        if (lower == -1) {
            fromHigh = from[0];
            toHigh = to[0];
            fromLow = 0.0F;
            toLow = 0.0F;
        } else {
            fromLow = from[lower];
            fromHigh = from[upper];
            toLow = to[lower];
            toHigh = to[upper];
        }
        return ((toHigh - toLow) * Math.max(0.0F, Math.min(1.0F, fromLow == fromHigh ? 0.0F : (abs - fromLow) / (fromHigh - fromLow))) + toLow) * signum;
    }

    // Number of bits used to store a dimension of the given size.
    public static int sizeToBits(int i) {
        // The cut-offs are 2^13 - 1, 2^15 - 1, 2^16 - 1 and 2^18 - 1: 1000 needs 13 bits, 10000
        // needs 15, 40000 needs 16 and 100000 needs 18, while 262143 and above go to
        // Failures.throwIllegalArgument.
        if (i < 8191) {
            return 13;
        }
        if (i < 32767) {
            return 15;
        }
        if (i < 65535) {
            return 16;
        }
        if (i < 262143) {
            return 18;
        }
        Failures.throwIllegalArgument(MessageFormatter.surround(i, "Can't represent a size of ", " in Constraints"));
        return 0;
    }

    // Packs min/max width and height into one long; maximums are stored plus one, with 0 meaning unbounded.
    public static long packConstraints(int i, int i2, int i3, int i4) {
        long j;
        int i5 = i4;
        // The bit widths come from the maximum sizes, and an unbounded maximum (Integer.MAX_VALUE)
        // falls back to the matching minimum.
        if (i5 == Integer.MAX_VALUE) {
            i5 = i3;
        }
        int heightBits = sizeToBits(i5);
        int i6 = i2;
        if (i6 == Integer.MAX_VALUE) {
            i6 = i;
        }
        int widthBits = sizeToBits(i6);
        // Width and height bits together must fit in 31, so 13 + 18 passes and 15 + 18 = 33 is
        // rejected.
        if (heightBits + widthBits > 31) {
            Failures.throwIllegalArgument(ToStringHelper.joinWithTwoInts("Can't represent a width of ", i6, " and height of ", i5, " in Constraints"));
            return 0L;
        }
        // The width bit count becomes a two-bit tag in the lowest bits (13 to 3, 18 to 1, 15 to 2,
        // 16 to 0), and the tag also selects the height offset in ConstraintBits.heightOffsets.
        if (widthBits == 13) {
            j = 3;
        } else if (widthBits == 18) {
            j = 1;
        } else if (widthBits == 15) {
            j = 2;
        } else if (widthBits == 16) {
            j = 0;
        } else {
            Failures.throwIllegalState("Should only have the provided constants.");
            return 0L;
        }
        // A maximum of 99 is stored as 100, and Integer.MAX_VALUE is stored as 0.
        int i8 = i2 == Integer.MAX_VALUE ? 0 : i2 + 1;
        int i7 = i4 != Integer.MAX_VALUE ? i4 + 1 : 0;
        int offset = ConstraintBits.heightOffsets[(int) j];
        // The tag sits in bits 0-1, the minimum width starts at bit 2 and the stored maximum width
        // at bit 33; the minimum height starts at the tag's offset and the stored maximum height
        // 31 bits above it.
        return (((long) i8) << 33) | (j | (((long) i) << 2)) | (((long) i3) << offset) | (((long) i7) << (offset + 31));
    }

    /**
     * timeSource is not read; the result expires one hour (3600000 ms) after the current
     * wall-clock time, and every other setting is fixed.
     */
    public static SettingsData createDefaultConfig(TimeSource timeSource) {
        CacheKeyGenerator cacheKeyGenerator = new CacheKeyGenerator(8);
        t2_2 t2 = new t2_2(true, false, false);
        long expiresAt = System.currentTimeMillis() + 3600000;
        return new SettingsData(expiresAt, cacheKeyGenerator, t2, 10.0d, 1.2d, 60);
    }

    private final void clearCache() {
    }

    private final void clearState() {
    }

    /**
     * Rejects negative sizes, then packs an exact size whose minimum equals its maximum:
     * packSize(100, 50) uses 13 bits each and tag 3, and stores the maximums as 101 and 51.
     */
    public static long packSize(int i, int i2) {
        if (i >= 0 && i2 >= 0) {
            return packConstraints(i, i, i2, i2);
        }
        Failures.throwRequirementFailed(ToStringHelper.joinWithTwoInts("width(", i, ") and height(", i2, ") must be >= 0"));
        return 0L;
    }

    public static Path linePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    /**
     * Reads the whole body. On any failure the stream is closed with the error passed to
     * CloseHelper and the same error is rethrown; on success the stream is closed before the bytes
     * are returned.
     */
    public static byte[] readAll(HttpURLConnection httpURLConnection) throws IOException {
        InputStream inputStream = httpURLConnection.getInputStream();
        byte[] bytes;
        try {
            bytes = StreamBytes.readFully(inputStream);
        } catch (Throwable error) {
            try {
                throw error;
            } finally {
                CloseHelper.closeWithCause(inputStream, error);
            }
        }
        inputStream.close();
        return bytes;
    }

    @Override
    public int readData(ServiceDispatcher serviceDispatcher, SampleBuffer sampleBuffer, int i) {
        sampleBuffer.flags = 4;
        return -4;
    }

    @Override
    public Object create(SharedComponent sharedComponent) {
        return AnalyticsConnectorRegistrar.zza(sharedComponent);
    }

    @Override
    public SettingsData parseSettings(TimeSource timeSource, JSONObject jSONObject) {
        return createDefaultConfig(timeSource);
    }

    @Override
    public long mapTime(long j) {
        return j;
    }

    @Override
    public Object parseResponse(HttpURLConnection httpURLConnection) throws IOException {
        return readAll(httpURLConnection);
    }

    @Override
    public void endTracks() {
        int kind = this.kind;
    }

    @Override
    public void setSeekPoints(SeekPoints seekPoints) {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    // Collapses repeated cycles of frames, keeping at most ten repetitions of each.
    @Override
    public StackTraceElement[] trimStackTrace(StackTraceElement[] elements) {
        // map gives the index at which the loop last visited a frame; trimmed gathers the kept
        // frames, count says how many were kept, and repeats counts the kept copies of the current
        // cycle.
        HashMap map = new HashMap<>();
        StackTraceElement[] trimmed = new StackTraceElement[elements.length];
        int count = 0;
        int repeats = 1;
        int next;
        for (int index = 0; index < elements.length; index = next + 1) {
            StackTraceElement element = elements[index];
            Integer previous = (Integer) map.get(element);
            copy: {
                // A frame seen before marks a candidate cycle from its previous index up to here,
                // which counts only if the next cycleLength frames repeat that stretch exactly and
                // fit in the array.
                if (previous != null) {
                    int previousIndex = previous;
                    int cycleLength = index - previousIndex;
                    if (index + cycleLength <= elements.length) {
                        int offset = 0;
                        while (true) {
                            if (offset >= cycleLength) {
                                int length = index - previous.intValue();
                                // A cycle is kept at most ten times, the first occurrence plus
                                // nine copies; later copies are skipped, but next still moves past
                                // them.
                                if (repeats < 10) {
                                    System.arraycopy(elements, index, trimmed, count, length);
                                    count += length;
                                    repeats++;
                                }
                                length--;
                                next = length + index;
                                break copy;
                            }
                            if (!elements[previousIndex + offset].equals(elements[index + offset])) {
                                break;
                            }
                            offset++;
                        }
                    }
                }
                // A new frame or a failed match copies one frame and resets repeats. For A B C B C
                // B C D, the frames A, B and C are copied one by one, then each B C matches the
                // stretch before it and is copied whole, so all eight frames stay.
                trimmed[count] = elements[index];
                count++;
                repeats = 1;
                next = index;
            }
            map.put(element, index);
        }
        StackTraceElement[] result = new StackTraceElement[count];
        System.arraycopy(trimmed, 0, result, 0, count);
        // If nothing was dropped, the original array is returned, so an empty input comes back as
        // the same array; a two-frame cycle repeated 15 times keeps 20 of its 30 frames.
        if (count < elements.length) {
            return result;
        }
        return elements;
    }

    @Override
    public void setSeekInfo(SeekInfo seekInfo) {
    }

    @Override
    public void maybeThrowError() {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public int skipData(long j) {
        return 0;
    }

    @Override
    public Logger2 track_2(int i, int i2) {
        return new NoOpLogger();
    }

    @Override
    public SampleSink track_3(int i, int i2) {
        return new DiscardingSampleSink();
    }

    public MediaHandler(int i, boolean z) {
        this.kind = i;
    }

    /**
     * Sets kind to 15; neither ColorSpec is stored.
     */
    public MediaHandler(ColorSpec color, ColorSpec color2) {
        this.kind = 15;
        if (!(0.0f <= 0.0f)) {
            Failures.throwFailure();
            throw null;
        }
    }
}
