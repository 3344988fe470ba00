/*
 * Object that implements many unrelated callback interfaces. A kind fixed at construction picks
 * the branch in the methods that switch on it, and the remaining methods ignore it. Static helpers
 * build an exception message by appending values to a prefix and then throw. Another helper
 * decodes bitmap bytes and turns parse and I/O failures into ImageDecoderException. sneakyThrow
 * lets a checked exception leave a method that declares none.
 */
package app.dispatch5;

import android.graphics.Bitmap;
import android.os.Bundle;

import app.events.SharedComponent;
import app.media.BundleReader;
import app.media.BundleValue;
import app.support2.Defaults;
import app.util.ListenerEvent;

import checks.ScreenMetrics;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.Lazy;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.inject.Provider;

import components.ComponentFactory;

import decoding.ImageDecoderException;

import easing.Logger2;

import executors.FontFamilyResult;

import formats.ColorDescription;

import functions.FontProvider;

import handlers.ProviderHandler;

import imaging.BitmapDecoding;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.SSLPeerUnverifiedException;

import layout.LazyMessage;

import playback.DataParseException;

import rendering.ImageHandler;

import tokens.TokenInput;
import tokens.TokenOutput;

public final class MultiDispatcher implements ListenerEvent, ImageHandler, SuccessContinuation, FontProvider, Logger2, ProviderHandler, LazyMessage, com.adsurge.adn.B.g_2.a_2, BundleReader, ComponentFactory, com.adsurge.adn.d.j, com.adsurge.adn.m.g_2.b_2, ScreenMetrics {
    public final int kind;

    public MultiDispatcher(int i) {
        this.kind = i;
    }

    /**
     * Delegates to BitmapDecoding.decode with the stated input length and the byte array, so every
     * failure reaches the caller as ImageDecoderException.
     */
    public static Bitmap decodeBitmap(int i, byte[] data) throws ImageDecoderException {
        try {
            return BitmapDecoding.decode(i, data);
        } catch (DataParseException e) {
            // Both the array length and the stated input length go into the message, so a mismatch
            // between them shows in the error.
            throw new ImageDecoderException("Could not decode image data with BitmapFactory. (data.length = " + data.length + ", input length = " + i + ")", e);
        } catch (IOException e2) {
            throw new ImageDecoderException(e2);
        }
    }

    private final void onCrashlyticsProvider(Provider provider) {
    }

    public static void throwIllegalState() {
        throw new IllegalStateException();
    }

    /**
     * Message order is str, first, obj, second, then charCode as a char; for example str "bad ",
     * first 3, obj " to ", second 7 and charCode 41 give "bad 3 to 7)".
     */
    public static void throwIllegalArgumentWithValues(int first, int second, int charCode, String str, Object obj) {
        throw new IllegalArgumentException(new StringBuilder(str).append(first).append(obj).append(second).append((char) charCode).toString());
    }

    /**
     * For example value 5, charCode 93 and str "index " give "index 5]".
     */
    public static void throwIllegalArgumentAt(int value, int charCode, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(value).append((char) charCode).toString());
    }

    /**
     * The prefix is followed by the decimal int, so i = 42 with "size " gives "size 42".
     */
    public static void throwIllegalStateWithValue(int i, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(i).toString());
    }

    /**
     * The message is the given prefix followed by both objects' string forms; the value 10 is
     * passed unchanged to the exception.
     */
    public static void throwFragmentException(Object obj, Object obj2, String message) {
        throw new androidx.fragment.app.w_2(new StringBuilder(message).append(obj).append(obj2).toString(), 10);
    }

    /**
     * sneakyThrow never returns normally, and the throw in front of it satisfies the compiler's
     * check that this void method does not fall through.
     */
    public static void throwPeerUnverified(Object o, String str) {
        throw sneakyThrow(new SSLPeerUnverifiedException(new StringBuilder(str).append(o).toString()));
    }

    public static void throwGeckoxException(String str, Object obj, long j, Object obj2, Throwable th) {
        // For example str "load failed: ", obj "x", j 12 and obj2 "io" give "load failed: x, pkg
        // id:12, caused by:io".
        String message = new StringBuilder(str).append(obj).append((Object) ", pkg id:").append(j)
                .append((Object) ", caused by:").append(obj2).toString();
        throw new com.bykv.vk.openvk.preload.geckox.b.b_2(message, th);
    }

    /**
     * The int is appended as a char, not as a number, so 58 appends ":".
     */
    public static void throwIllegalArgumentChar(int charCode, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append((char) charCode).toString());
    }

    public static void throwIllegalStateInt(int i, String message) {
        throw new IllegalStateException(new StringBuilder(message).append(i).toString());
    }

    @Override
    public void a_7(Object obj) {
        // Kinds 22, 23 and 24 each take their own branch; every other kind calls a() on the
        // argument.
        switch (this.kind) {
            case 22:
                com.adsurge.adn.m.b_2.a(3, (com.adsurge.adn.m.f_2.a_2) obj);
                break;
            case 23:
                ((com.adsurge.adn.m.f_2.a_2) obj).c();
                break;
            case 24:
                ((com.adsurge.adn.m.f_2.a_2) obj).b();
                break;
            default:
                ((com.adsurge.adn.m.f_2.a_2) obj).a();
                break;
        }
    }

    /**
     * Shuts down the given ExecutorService: tasks already submitted may finish, but new
     * submissions are rejected.
     */
    @Override
    public void accept(Object obj) {
        ((ExecutorService) obj).shutdown();
    }

    @Override
    public void a() {
        com.adsurge.adn.m.g_2.b_2.b();
    }

    /**
     * Identity mapping: the input is returned unchanged, so 0.25 gives 0.25.
     */
    @Override
    public float a(float f) {
        return f;
    }

    @Override
    public boolean a(int startOffset, int endOffset, int width, int i, int i2) {
        return com.adsurge.adn.F.d_2.a(startOffset, endOffset, width, i, i2);
    }

    /**
     * Returns false whatever the arguments or kind.
     */
    @Override
    public boolean evaluate(int i, int i2, int i3, int i4, int width) {
        return false;
    }

    @Override
    public BundleValue fromBundle(Bundle bundle) {
        // The keys are the indices 0 to 3 written in base 36, that is "0" to "3". A missing int
        // key reads as -1 and a missing byte array reads as null.
        return new ColorDescription(bundle.getInt(Integer.toString(0, 36), -1), bundle.getInt(Integer.toString(1, 36), -1), bundle.getInt(Integer.toString(2, 36), -1), bundle.getByteArray(Integer.toString(3, 36)));
    }

    @Override
    public void handle(Provider provider) {
        // Kind 9 returns without touching the provider; any other kind resolves the provider and
        // then throws ClassCastException, so only kind 9 returns normally.
        switch (this.kind) {
            case 9:
                return;
            default:
                provider.get().getClass();
                throw new ClassCastException();
        }
    }

    /**
     * Returns the same constant text on every call, whatever the kind.
     */
    @Override
    public Object get() {
        List list = Defaults.items;
        return "Access to platform data before init";
    }

    @Override
    public Object create(SharedComponent component) {
        // Kinds 16, 17 and 18 read registrar fields a, c and b in that order, each resolved
        // through its Lazy; every other kind returns FontFamilyResult.INSTANCE.
        switch (this.kind) {
            case 16:
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 17:
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 18:
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
            default:
                Lazy lazy = ExecutorsRegistrar.a;
                return FontFamilyResult.INSTANCE;
        }
    }

    @Override // com.google.android.gms.tasks.SuccessContinuation
    public Task then(Object obj) {
        return Tasks.forResult(TokenOutput.from((TokenInput) obj));
    }

    /**
     * Only a type and null check on the argument: ClassCastException if it is not a
     * PlaybackListener, NullPointerException if it is null.
     */
    @Override
    public void invoke(Object obj) {
        ((PlaybackListener) obj).getClass();
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic casts are erased at run time, so this cast never fails and the original
        // Throwable is rethrown unchanged; callers infer T as RuntimeException.
        throw (T) thrown;
    }
}
