/*
 * Serves as three kinds of factory at once, with the variant chosen at construction deciding what
 * each entry point returns. create hands a shared component to one of three TransportRegistrar
 * builders, and createExtractors returns a new single-element array of media extractors. The
 * static helpers each build a message by concatenating their arguments and always throw, so a call
 * to them never returns normally.
 */
package dispatch;

import boxes.BoxExtractor;

import com.adsurge.adn.wiring.Registry;
import com.google.firebase.datatransport.TransportRegistrar;

import app.events.SharedComponent;

import containers.FrameExtractor;
import containers.PacketExtractor;
import containers.SampleExtractor;
import containers.StreamExtractor;
import containers.TransportExtractor;

import defaults.Defaults;

import errors.CheckedStateException;

import extraction.ExtractorSource;
import extraction.MediaExtractor;

import factories.InstanceFactory;

import immutable.ArraySeq;
import immutable.SeqView;
import immutable.Seqs;

import java.io.IOException;
import java.util.NoSuchElementException;

import kotlin.reflect.jvm.internal.KotlinReflectionInternalError;

import mediautil.TimeAdjuster;

import parsing.ParserFactory;

import probing.ProbeExtractor;

import readers.StreamReaderFactory;

public final class ExtractorFactory implements Registry.Entry.Provider, InstanceFactory, ExtractorSource {
    /**
     * Read by both create and createExtractors; a value meant for one is not checked against the
     * other, so any value reaches at least a default branch.
     */
    public final int variant;

    public ExtractorFactory(int i) {
        this.variant = i;
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    public static void throwIllegalStateWithChar(int i, Object obj, String str) {
        // The message is str, then obj, then the character with code i; for example str "bad ",
        // obj "x" and i 41 give "bad x)".
        throw new IllegalStateException(new StringBuilder(str).append(obj).append((char) i).toString().toString());
    }

    public static void throwIndexOutOfBounds(int i, StringBuilder sb) {
        // Appends the index to the caller's builder, so that builder is modified before the throw.
        sb.append(i);
        String message = sb.toString();
        throw new IndexOutOfBoundsException(message);
    }

    public static void throwIllegalArgument(Object obj) {
        throw new IllegalArgumentException(String.valueOf(obj));
    }

    public static void throwIllegalStateJoined(Object obj, Object obj2, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).append(obj2).toString().toString());
    }

    public static void throwIllegalArgumentWithValue(Object obj, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwCheckedState(String str) {
        // The checked exception is caught at once and rethrown through sneakyThrow, so this method
        // needs no throws clause.
        try {
            throw new CheckedStateException(str);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void throwReflectionErrorWithArgs(String str, Object obj, Object obj2, Object obj3) {
        // Appends three values and a closing parenthesis; for example "call(", "a", ", ", "b" give
        // "call(a, b)".
        throw new KotlinReflectionInternalError(new StringBuilder(str).append(obj).append(obj2).append(obj3).append(')').toString());
    }

    public static void throwIOException(String str, Object obj, Throwable th) throws IOException {
        throw new IOException(new StringBuilder(str).append(obj).toString(), th);
    }

    public static void throwIllegalStateAppended(StringBuilder sb, Object obj) {
        // The builder gets a comma separator and then obj, so its contents change even though the
        // method throws.
        sb.append((Object) ", ");
        sb.append(obj);
        String message = sb.toString().toString();
        throw new IllegalStateException(message);
    }

    public static void throwUnsupported() {
        throw new UnsupportedOperationException();
    }

    public static void throwIllegalArgumentJoined(Object obj, Object obj2, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).append(obj2).toString());
    }

    public static void throwUnsupportedWithValue(Object obj, String str) {
        throw new UnsupportedOperationException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwReflectionErrorCall(String str, Object obj, Object obj2, Object obj3) {
        throw new KotlinReflectionInternalError(new StringBuilder(str).append(obj).append(obj2).append(obj3).append(')').toString());
    }

    public static void throwReflectionError(Object obj, String str) {
        throw new KotlinReflectionInternalError(new StringBuilder(str).append(obj).toString());
    }

    public static void throwReflectionErrorValue(Object obj, String str) {
        throw new KotlinReflectionInternalError(new StringBuilder(str).append(obj).toString());
    }

    public static void throwIllegalStateWithValue(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString().toString());
    }

    @Override // factories.InstanceFactory
    public Object create(SharedComponent sharedComponent) {
        switch (this.variant) {
            case 7:
                // Variants 7 and 8 choose specific builders; every other value, including the
                // extractor variants, falls to a.
                return TransportRegistrar.c(sharedComponent);
            case 8:
                return TransportRegistrar.b(sharedComponent);
            default:
                return TransportRegistrar.a(sharedComponent);
        }
    }

    @Override // extraction.ExtractorSource
    public MediaExtractor[] createExtractors() {
        switch (this.variant) {
            case 11:
                // Each call returns a fresh array and extractor instance, so callers never share
                // extractor state.
                return new MediaExtractor[]{new ProbeExtractor()};
            case 24:
                return new MediaExtractor[]{new BoxExtractor()};
            case 25:
                return new MediaExtractor[]{new FrameExtractor()};
            case 26:
                return new MediaExtractor[]{new SampleExtractor()};
            case 27:
                return new MediaExtractor[]{new PacketExtractor()};
            case 28:
                return new MediaExtractor[]{new StreamExtractor()};
            // Any variant other than 11 and 24 to 28 builds a transport extractor.
            default: {
                // A new TimeAdjuster and reader factory are made per call, while the parser
                // factory is a shared default.
                TimeAdjuster adjuster = new TimeAdjuster(0L);
                SeqView defaultView = Seqs.DEFAULT_VIEW;
                ArraySeq empty = ArraySeq.EMPTY;
                StreamReaderFactory readerFactory = new StreamReaderFactory(empty, 1);
                ParserFactory parserFactory = Defaults.PARSER_FACTORY;
                return new MediaExtractor[]{new TransportExtractor(1, parserFactory, adjuster, readerFactory)};
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is not checked at run time and the original throwable
        // propagates unchanged; the RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
