/*
 * Static helpers with no shared state: lookups that map small 1-based codes to fixed names, short
 * arithmetic and string-building expressions, paired map writes, log forwarding, and a family of
 * close helpers. The close helpers follow one protocol: close an AutoCloseable directly, otherwise
 * shut down any executor other than the common pool and wait for it, and report anything else to
 * Logger2.onUnclosable. Two of them also recycle or release Android resources, and releaseLock
 * rethrows any failure unchecked through sneakyRethrow.
 */
package app.util;

import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.adsurge.adn.log.SdkLog;

import java.io.BufferedReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileLock;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.stream.Stream;

import hashing.Hashes;
import logging.Logger2;

public abstract class CommonUtils {
    /**
     * Maps 1 to 3 to a root name; any other code reaches throw null, which throws
     * NullPointerException.
     */
    public static String accessibilityRootName(int type) {
        switch (type) {
            case 1: return "VIEW_SIBLINGS";
            case 2: return "ALL_VIEWS";
            case 3: return "WINDOWS";
            default: throw null;
        }
    }

    /**
     * Same shape as accessibilityRootName: codes 1 to 3 only, anything else throws
     * NullPointerException.
     */
    public static String safeAreaModeName(int type) {
        switch (type) {
            case 1: return "PARENT_VIEW";
            case 2: return "SCREEN";
            case 3: return "SAFE_AREA";
            default: throw null;
        }
    }

    /**
     * Unlike the lookups that throw, an unknown level such as 0 or 6 returns the four-letter
     * string "null", not a null reference.
     */
    public static String logLevelName(int level) {
        switch (level) {
            case 1: return "debug";
            case 2: return "info";
            case 3: return "warning";
            case 4: return "error";
            case 5: return "none";
            default: return "null";
        }
    }

    /**
     * Codes 1 to 5 map to layout phase names; any other code yields the string "null".
     */
    public static String layoutStateName(int phase) {
        return switch (phase) {
            case 1 -> "Measuring";
            case 2 -> "LookaheadMeasuring";
            case 3 -> "LayingOut";
            case 4 -> "LookaheadLayingOut";
            case 5 -> "Idle";
            default -> "null";
        };
    }

    /**
     * Returns the input unchanged for 1 to 5, so indexOfMode(3) is 3; any other value throws
     * NullPointerException, which makes this a range check.
     */
    public static int indexOfMode(int xIn) {
        switch (xIn) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            default: throw null;
        }
    }

    /**
     * Computes (x * endX + endY) * endYis1 in wrapping int arithmetic; for x = 2, endX = 3, endY =
     * 4, endYis1 = 1 the result is (6 + 4) * 1 = 10.
     */
    public static int scaledOffset(int x, int endX, int endY, int endYis1) {
        return (x * endX + endY) * endYis1;
    }

    /**
     * Adds yIs1 to the Hashes.hashLong result and multiplies by resultIs1, both wrapping on
     * overflow; yIs1 = 0 and resultIs1 = 1 pass the hash through unchanged.
     */
    public static int mixLongHash(long xIn, int yIs1, int resultIs1) {
        return (Hashes.hashLong(xIn) + yIs1) * resultIs1;
    }

    /**
     * Group text "ff" with radix 16 gives 255; a group that did not take part in the match yields
     * null, and parseInt then throws NumberFormatException, as it does for non-digit text.
     */
    public static int parseGroupInt(Matcher m, int group, int radix) {
        String s = m.group(group);
        return Integer.parseInt(s, radix);
    }

    /**
     * Boxes val once and stores that Integer under both keys, then returns res boxed; if str1
     * equals str2 the map ends up with one entry.
     */
    public static Integer putBothKeys(int val, int res, String str1, String str2, HashMap m) {
        Integer v = val;
        m.put(str1, v);
        m.put(str2, v);
        return res;
    }

    /**
     * Drops start characters from the front and count from the end, so trimEnd(2, 1, "abcdef")
     * gives "bcd"; if start exceeds length minus count, substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String trimEnd(int count, int start, String str) {
        return str.substring(start, str.length() - count);
    }

    /**
     * Puts str first and the Uri's string form after it; a null uri appends the text "null".
     */
    public static String appendUri(Uri uri, String str) {
        return new StringBuilder(str).append(uri).toString();
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * Returns the builder rather than a String so the caller can keep appending; buildIntString(7,
     * "a", "b") holds "a7b".
     */
    public static StringBuilder buildIntString(int val, String str1, String str2) {
        return new StringBuilder(str1).append(val).append(str2);
    }

    public static StringBuilder buildLongString(long val, String str1, String str2) {
        return new StringBuilder(str1).append(val).append(str2);
    }

    public static StringBuilder startBuilder(String str) {
        return new StringBuilder().append(str);
    }

    /**
     * buildMixed("w=", 3, ", h=", 4, "") holds "w=3, h=4".
     */
    public static StringBuilder buildMixed(String str1, int val1, String str2, int val2, String str3) {
        return new StringBuilder(str1).append(val1).append(str2).append(val2).append(str3);
    }

    public static StringBuilder concatTwo(String str, String xOrYInStr) {
        return new StringBuilder().append(str).append(xOrYInStr);
    }

    /**
     * Autoboxes both ints; an existing key is overwritten, and equal keys leave only val2.
     */
    public static void putIntPair(int val1, int val2, String key1, String key2, HashMap m) {
        m.put(key1, val1);
        m.put(key2, val2);
    }

    /**
     * Order matters: key1 receives xIn as given, possibly null, and key2 receives the boxed val.
     */
    public static void putIntPairSwapped(int val, Integer xIn, String key1, String key2, HashMap m) {
        m.put(key1, xIn);
        m.put(key2, val);
    }

    /**
     * Sends s followed by val1 to AppLog under tag, so "count=" and 3 log "count=3".
     */
    public static void logFormatted(int val1, String s, String tag) {
        AppLog.write(tag, new StringBuilder(s).append(val1).toString());
    }

    /**
     * Closes the reader directly when it is AutoCloseable; an executor is shut down and awaited,
     * and any other object goes to Logger2.onUnclosable.
     */
    public static void closeReader(BufferedReader r) throws Exception {
        if (r instanceof AutoCloseable) {
            r.close();
        } else if (r instanceof ExecutorService) {
            ExecutorService ex = (ExecutorService) r;
            // The JVM-wide common pool is shared and is never shut down here.
            if (ex != ForkJoinPool.commonPool()) {
                boolean terminated = ex.isTerminated();
                if (!terminated) {
                    ex.shutdown();
                    boolean interrupted = false;
                    // awaitTermination returns false after each one-day timeout, so the loop keeps
                    // waiting until termination is reported.
                    while (!terminated) {
                        try {
                            terminated = ex.awaitTermination(1L, TimeUnit.DAYS);
                        } catch (InterruptedException ie) {
                            // force shutdown once and restore the interrupt afterwards
                            if (!interrupted) {
                                ex.shutdownNow();
                                interrupted = true;
                            }
                        }
                    }
                    // Catching InterruptedException cleared the thread's interrupt flag; setting
                    // it again lets callers still see the interrupt.
                    if (interrupted) Thread.currentThread().interrupt();
                }
            }
        } else {
            Logger2.onUnclosable();
        }
    }

    /**
     * Same close protocol as closeReader, applied to an OutputStream.
     */
    public static void closeStream(OutputStream o) throws Exception {
        if (o instanceof AutoCloseable) {
            o.close();
        } else if (o instanceof ExecutorService) {
            ExecutorService ex = (ExecutorService) o;
            if (ex != ForkJoinPool.commonPool()) {
                boolean terminated = ex.isTerminated();
                if (!terminated) {
                    ex.shutdown();
                    boolean interrupted = false;
                    while (!terminated) {
                        try {
                            terminated = ex.awaitTermination(1L, TimeUnit.DAYS);
                        } catch (InterruptedException ie) {
                            if (!interrupted) {
                                ex.shutdownNow();
                                interrupted = true;
                            }
                        }
                    }
                    if (interrupted) Thread.currentThread().interrupt();
                }
            }
        } else {
            Logger2.onUnclosable();
        }
    }

    /**
     * Same close protocol as closeReader, applied to a writer.
     */
    public static void closeWriter(OutputStreamWriter w) throws Exception {
        if (w instanceof AutoCloseable) {
            w.close();
        } else if (w instanceof ExecutorService) {
            ExecutorService ex = (ExecutorService) w;
            if (ex != ForkJoinPool.commonPool()) {
                boolean terminated = ex.isTerminated();
                if (!terminated) {
                    ex.shutdown();
                    boolean interrupted = false;
                    while (!terminated) {
                        try {
                            terminated = ex.awaitTermination(1L, TimeUnit.DAYS);
                        } catch (InterruptedException ie) {
                            if (!interrupted) {
                                ex.shutdownNow();
                                interrupted = true;
                            }
                        }
                    }
                    if (interrupted) Thread.currentThread().interrupt();
                }
            }
        } else {
            Logger2.onUnclosable();
        }
    }

    /**
     * Logs msg1 followed by msg2 under tag through SdkLog.
     */
    public static void logMessage(String msg1, String msg2, String tag) {
        SdkLog.write(tag, new StringBuilder(msg1).append(msg2).toString());
    }

    /**
     * Same close protocol but declares no checked exception: any Throwable, including an
     * IOException from close, is rethrown unchanged via sneakyRethrow.
     */
    public static void releaseLock(FileLock l) {
        try {
            if (l instanceof AutoCloseable) {
                l.close();
            } else if (l instanceof ExecutorService) {
                ExecutorService ex = (ExecutorService) l;
                if (ex != ForkJoinPool.commonPool()) {
                    boolean done = ex.isTerminated();
                    if (!done) {
                        ex.shutdown();
                        boolean interrupted = false;
                        while (!done) {
                            try {
                                done = ex.awaitTermination(1L, TimeUnit.DAYS);
                            } catch (InterruptedException ie) {
                                if (!interrupted) {
                                    ex.shutdownNow();
                                    interrupted = true;
                                }
                            }
                        }
                        if (interrupted) Thread.currentThread().interrupt();
                    }
                }
            } else {
                Logger2.onUnclosable();
            }
        } catch (Throwable t) {
            // The throw keyword only satisfies the compiler; sneakyRethrow throws itself and never
            // returns.
            throw CommonUtils.sneakyRethrow(t);
        }
    }

    /**
     * Besides the shared protocol, checks TypedArray, MediaMetadataRetriever and MediaDrm in that
     * order and calls recycle or release on the first match.
     */
    public static void closeDirectory(DirectoryStream d) throws Exception {
        if (d instanceof AutoCloseable) {
            d.close();
        } else if (d instanceof ExecutorService) {
            ExecutorService ex = (ExecutorService) d;
            if (ex != ForkJoinPool.commonPool()) {
                boolean terminated = ex.isTerminated();
                if (!terminated) {
                    ex.shutdown();
                    boolean interrupted = false;
                    while (!terminated) {
                        try {
                            terminated = ex.awaitTermination(1L, TimeUnit.DAYS);
                        } catch (InterruptedException ie) {
                            if (!interrupted) {
                                ex.shutdownNow();
                                interrupted = true;
                            }
                        }
                    }
                    if (interrupted) Thread.currentThread().interrupt();
                }
            }
        } else if (d instanceof TypedArray) {
            ((TypedArray) d).recycle();
        } else if (d instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) d).release();
        } else if ((Object) d instanceof MediaDrm) {
            ((MediaDrm) (Object) d).release();
        } else {
            Logger2.onUnclosable();
        }
    }

    /**
     * Same close protocol as closeReader, applied to a FileSystem.
     */
    public static void closeFileSystem(FileSystem fs) throws Exception {
        if (fs instanceof AutoCloseable) {
            fs.close();
        } else if (fs instanceof ExecutorService) {
            ExecutorService ex = (ExecutorService) fs;
            if (ex != ForkJoinPool.commonPool()) {
                boolean terminated = ex.isTerminated();
                if (!terminated) {
                    ex.shutdown();
                    boolean interrupted = false;
                    while (!terminated) {
                        try {
                            terminated = ex.awaitTermination(1L, TimeUnit.DAYS);
                        } catch (InterruptedException ie) {
                            if (!interrupted) {
                                ex.shutdownNow();
                                interrupted = true;
                            }
                        }
                    }
                    if (interrupted) Thread.currentThread().interrupt();
                }
            }
        } else {
            Logger2.onUnclosable();
        }
    }

    /**
     * Mirrors closeDirectory, including the Android recycle and release branches, for a Stream.
     */
    public static void closeStreamObject(Stream stream) throws Exception {
        if (stream instanceof AutoCloseable) {
            stream.close();
        } else if (stream instanceof ExecutorService) {
            ExecutorService ex = (ExecutorService) stream;
            if (ex != ForkJoinPool.commonPool()) {
                boolean terminated = ex.isTerminated();
                if (!terminated) {
                    ex.shutdown();
                    boolean interrupted = false;
                    while (!terminated) {
                        try {
                            terminated = ex.awaitTermination(1L, TimeUnit.DAYS);
                        } catch (InterruptedException ie) {
                            if (!interrupted) {
                                ex.shutdownNow();
                                interrupted = true;
                            }
                        }
                    }
                    if (interrupted) Thread.currentThread().interrupt();
                }
            }
        } else if (stream instanceof TypedArray) {
            ((TypedArray) stream).recycle();
        } else if (stream instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) stream).release();
        } else if ((Object) stream instanceof MediaDrm) {
            ((MediaDrm) (Object) stream).release();
        } else {
            Logger2.onUnclosable();
        }
    }

    /**
     * Sums in int arithmetic, so overflow wraps: Integer.MAX_VALUE, 1, 0 and 0 give
     * Integer.MIN_VALUE.
     */
    public static int sumFour(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    /**
     * Codes 1 to 9 map to alignment names starting at NONE; 0, 10 or any other value throws
     * NullPointerException.
     */
    public static String alignmentName(int alignment) {
        switch (alignment) {
            case 1: return "NONE";
            case 2: return "LEFT";
            case 3: return "TOP";
            case 4: return "RIGHT";
            case 5: return "BOTTOM";
            case 6: return "BASELINE";
            case 7: return "CENTER";
            case 8: return "CENTER_X";
            case 9: return "CENTER_Y";
            default: throw null;
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyRethrow (
        final Throwable throwable)
            throws T
            {
                // The cast to T is unchecked and erased, so the original throwable propagates as
                // it is; at call sites T is inferred as RuntimeException, which lets checked
                // exceptions pass without a throws clause.
                throw (T) throwable;
            }
}
