/*
 * Gathers callback entry points and exception-throwing helpers in one class, whose int mode is
 * fixed at construction and chooses the behaviour of the methods that several uses share. Most
 * callback methods pass their single argument to one static handler elsewhere and ignore mode. The
 * Bundle method d rebuilds objects from a Bundle. Mode 27 fills a builder field by field from
 * base-36 keys, mode 28 builds a small flag object, and any other mode builds a composite item
 * whose nested bundles go to other static decoders. invoke fires one of three listener events
 * according to mode, and the static throw helpers append values to a prefix and then throw.
 */
package com.mbridge.msdk.config.component.log;

import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.w_2;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mbridge.msdk.playercommon.exoplayer2.ParserException;
import com.mbridge.msdk.tracker.BidMachineInitializer;
import com.mbridge.msdk.tracker.EventFilter;
import com.velsavio.framework.VelsavioBaseActivity;
import com.velsavio.madsandroidsdk.mediations.admob.Logger2;
import com.velsavio.madsandroidsdk.mediations.applovin.AppLovinMediationManager;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;
import com.moloco.sdk.publisher.MolocoSamplesKt;
import com.unity3d.ads.adplayer.FullScreenWebViewDisplay;
import com.unity3d.services.ads.token.INativeTokenGeneratorListener;
import com.unity3d.services.ads.token.InMemoryTokenStorage;
import com.unity3d.services.core.webview.bridge.IInvocationCallbackInvoker;
import com.unity3d.services.core.webview.bridge.Invocation;
import com.unity3d.services.core.webview.bridge.SharedInstances;
import com.vungle.ads.internal.util.FileUtility;

import app.media.a1_2;
import app.media.d0_2;
import app.media.d_2;
import app.media.j;
import app.media.m0_2;
import app.media.n0_2;
import app.media.o0_2;
import app.media.o1_2;
import app.media.p1_2;
import app.media.r0_2;
import app.media.s0_2;
import app.media.u0_2;
import app.media.w0_2;
import app.media.y0_2;

import f.b_2;

import ft.q_2;

import app.state.v0_2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import uf.g_2;
import uf.h_2;
import uf.u_2;

// One class serving many callback interfaces; mode selects the behaviour where they share a method.
public final class LogCallbacks implements EventFilter, OnCompleteListener, OnAdInspectorClosedListener, AppLovinSdk.SdkInitializationListener, MolocoBidTokenListener, b_2, INativeTokenGeneratorListener, IInvocationCallbackInvoker, FileUtility.ObjectInputStreamProvider, g_2, h_2, d_2 {

    /**
     * Set once by a constructor and read only by d and invoke. d branches on 27 and 28 and invoke
     * on 23 and 25, so any other value, such as the 0 that LogCpt uses, takes the default branch
     * of both.
     */
    public final int mode;

    public LogCallbacks(d0_2 source) {
        // Fixes mode at 24, which has no case in d or invoke, so both take their default branch.
        this.mode = 24;
    }

    public LogCallbacks(int i) {
        this.mode = i;
    }

    @Override
    public ObjectInputStream provideObjectInputStream(InputStream inputStream) throws IOException {
        // Hands the stream to FileUtility.a and returns its result; any IOException it raises goes
        // on to the caller.
        return FileUtility.a(inputStream);
    }

    public static void throwFileNotFound(Object obj, String str) throws FileNotFoundException {
        // The message is the prefix str followed by the string form of obj, so (42, "missing ")
        // gives "missing 42". Like every throw helper here, this never returns normally.
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        String sb2 = sb.toString();
        throw new FileNotFoundException(sb2);
    }

    public static void throwIllegalStateWithPair(Object obj, Object obj2, String str) {
        StringBuilder sb = new StringBuilder(str);
        // Appends obj and then obj2 with no separator, so (1, 2, "pair=") gives the message
        // "pair=12".
        sb.append(obj);
        sb.append(obj2);
        String sb2 = sb.toString();
        throw new IllegalStateException(sb2.toString());
    }

    public static void throwIllegalStateWithValues(String str, Object obj, Object obj2, Object obj3) {
        // Unlike most helpers here, the prefix comes first in the argument list; obj, obj2 and
        // obj3 follow it in that order.
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        sb.append(obj2);
        sb.append(obj3);
        String sb2 = sb.toString();
        throw new IllegalStateException(sb2);
    }

    public static void throwAssertionFailure(Object obj, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        String sb2 = sb.toString();
        // Throws an Error rather than an Exception, so a catch block for Exception does not stop
        // it.
        throw new AssertionError(sb2);
    }

    public static void throwIllegalStateWithValue(Object obj, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        String sb2 = sb.toString();
        throw new IllegalStateException(sb2);
    }

    /**
     * Appends the int as decimal digits, so (7, "bad index ") gives "bad index 7". ParserException
     * is checked, so callers must declare or catch it.
     */
    public static void throwIndexedParserError(int i, String str) throws ParserException {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        String sb2 = sb.toString();
        throw new ParserException(sb2);
    }

    public static void throwNumberFormat(Object obj, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        String sb2 = sb.toString();
        throw new NumberFormatException(sb2);
    }

    public static void throwAssertionError(Object obj, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        String sb2 = sb.toString();
        // Builds the same message and error type as throwAssertionFailure.
        throw new AssertionError(sb2);
    }

    public static void throwIllegalArgument(int i, StringBuilder sb) {
        // Appends to the caller's own StringBuilder, so after the call that builder also holds the
        // index.
        sb.append(i);
        String sb2 = sb.toString();
        throw new IllegalArgumentException(sb2);
    }

    public static void throwIndexOutOfBounds(String str) {
        throw new IndexOutOfBoundsException(str);
    }

    public static void throwUnknownField(int i) {
        // The message is whatever v0_2.k returns for the fixed prefix and the index, wrapped in a
        // q_2.
        throw new q_2(v0_2.k("An unknown field for index ", i));
    }

    public static void throwNullPointer(String str) {
        throw new NullPointerException(str);
    }

    public static void throwParserError(String str) throws ParserException {
        throw new ParserException(str);
    }

    public static void throwUnsupported(String str) {
        throw new UnsupportedOperationException(str);
    }

    /**
     * This method and the interface methods after it, up to accept, each pass their argument to
     * one static handler and ignore mode, so every instance behaves the same for them.
     */
    @Override
    public void invokeCallback(Invocation invocation) {
        SharedInstances.a(invocation);
    }

    @Override
    public void onComplete(Task task) {
        VelsavioBaseActivity.handleCronetResult(task);
    }

    @Override
    public void onReady(String str) {
        InMemoryTokenStorage.a(str);
    }

    @Override
    public void onAdInspectorClosed(AdInspectorError adInspectorError) {
        Logger2.handleInspectorClosed(adInspectorError);
    }

    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        AppLovinMediationManager.onSdkInitialized(appLovinSdkConfiguration);
    }

    @Override
    public void onActivityResult(Object obj) {
        // The cast throws ClassCastException for any argument that is not an ActivityResult.
        FullScreenWebViewDisplay.c((ActivityResult) obj);
    }

    @Override
    public void onBidTokenResult(String str, MolocoAdError.ErrorType errorType) {
        MolocoSamplesKt.f(str, errorType);
    }

    @Override
    public boolean accept(BidMachineInitializer event) {
        // Defers to LogCpt.isAccepted, which returns true for every event, so this filter never
        // drops one.
        return LogCpt.isAccepted(event);
    }

    // Bundle keys are field indexes written in base 36.
    @Override
    public de.e_2 d(Bundle bundle) {
        // Modes 27 and 28 pick fixed decoders; every other mode, including 0 and 24, decodes the
        // composite item in the default branch.
        switch (mode) {
            case 27: {
                // Static default instance; each absent key below falls back to the matching field
                // of it.
                n0_2 defaults = n0_2.H;
                m0_2 builder = new m0_2();
                if (bundle != null) {
                    // The class loader is set before any read so that getParcelable at keys "8"
                    // and "d" can instantiate the Metadata and DrmInitData classes.
                    ClassLoader classLoader = uf.a_2.class.getClassLoader();
                    int ignoredValue = u_2.a;
                    bundle.setClassLoader(classLoader);
                }
                // A string takes the default whenever getString returns null, which covers both a
                // missing key and a stored null.
                String id = bundle.getString(Integer.toString(0, 36));
                builder.a = id == null ? defaults.b : id;
                String label = bundle.getString(Integer.toString(1, 36));
                builder.b = label == null ? defaults.c : label;
                String language = bundle.getString(Integer.toString(2, 36));
                builder.c = language == null ? defaults.d : language;
                // getInt returns its second argument when the key is absent or holds another type,
                // so each int field falls back to the default instance.
                builder.d = bundle.getInt(Integer.toString(3, 36), defaults.e);
                builder.e = bundle.getInt(Integer.toString(4, 36), defaults.f);
                builder.f = bundle.getInt(Integer.toString(5, 36), defaults.g);
                builder.g = bundle.getInt(Integer.toString(6, 36), defaults.h);
                String codecs = bundle.getString(Integer.toString(7, 36));
                builder.h = codecs == null ? defaults.j : codecs;
                Metadata metadata = (Metadata) bundle.getParcelable(Integer.toString(8, 36));
                builder.i = metadata == null ? defaults.k : metadata;
                String containerType = bundle.getString(Integer.toString(9, 36));
                builder.j = containerType == null ? defaults.l : containerType;
                String sampleType = bundle.getString(Integer.toString(10, 36));
                builder.k = sampleType == null ? defaults.m : sampleType;
                builder.l = bundle.getInt(Integer.toString(11, 36), defaults.n);
                ArrayList arrayList = new ArrayList();
                // Reads entries until the first missing key. i is also written in base 36, so the
                // keys run "c_0", "c_1" … "c_9", "c_a". A gap at any index ends the list, and the
                // list is empty when "c_0" is absent.
                int i = 0;
                while (true) {
                    byte[] byteArray = bundle.getByteArray(Integer.toString(12, 36) + "_" + Integer.toString(i, 36));
                    if (byteArray == null) {
                        builder.m = arrayList;
                        // Keys "d" (13) and "k" (20) have no default and give null when absent.
                        builder.n = (DrmInitData) bundle.getParcelable(Integer.toString(13, 36));
                        builder.o = bundle.getLong(Integer.toString(14, 36), defaults.q);
                        builder.p = bundle.getInt(Integer.toString(15, 36), defaults.r);
                        builder.q = bundle.getInt(Integer.toString(16, 36), defaults.s);
                        builder.r = bundle.getFloat(Integer.toString(17, 36), defaults.t);
                        builder.s = bundle.getInt(Integer.toString(18, 36), defaults.u);
                        builder.t = bundle.getFloat(Integer.toString(19, 36), defaults.v);
                        builder.u = bundle.getByteArray(Integer.toString(20, 36));
                        builder.v = bundle.getInt(Integer.toString(21, 36), defaults.x);
                        // Key "m" (22) holds a nested bundle of three ints that default to -1,
                        // plus a byte array. When it is absent, builder.w keeps whatever value
                        // m0_2 starts with.
                        Bundle nestedBundle = bundle.getBundle(Integer.toString(22, 36));
                        if (nestedBundle != null) {
                            builder.w = new vf.b_2(nestedBundle.getInt(Integer.toString(0, 36), -1), nestedBundle.getInt(Integer.toString(1, 36), -1), nestedBundle.getInt(Integer.toString(2, 36), -1), nestedBundle.getByteArray(Integer.toString(3, 36)));
                        }
                        // Keys "n" to "t" (23 to 29) are the last int fields, after which the
                        // result is built from the filled builder.
                        builder.x = bundle.getInt(Integer.toString(23, 36), defaults.z);
                        builder.y = bundle.getInt(Integer.toString(24, 36), defaults.A);
                        builder.z = bundle.getInt(Integer.toString(25, 36), defaults.B);
                        builder.A = bundle.getInt(Integer.toString(26, 36), defaults.C);
                        builder.B = bundle.getInt(Integer.toString(27, 36), defaults.D);
                        builder.C = bundle.getInt(Integer.toString(28, 36), defaults.E);
                        builder.D = bundle.getInt(Integer.toString(29, 36), defaults.F);
                        return new n0_2(builder);
                    }
                    arrayList.add(byteArray);
                    i++;
                }
            }
            case 28:
                // Whether key "0" holds 0 is passed to uf.a_2.e before anything else is read; a
                // missing key reads as -1, which gives false.
                uf.a_2.e(bundle.getInt(Integer.toString(0, 36), -1) == 0);
                // Key "1" chooses the constructor. When it is true, the value at key "2" goes to
                // the one-argument form; when it is false or absent, the no-argument form is used.
                if (bundle.getBoolean(Integer.toString(1, 36), false)) {
                    return new o0_2(bundle.getBoolean(Integer.toString(2, 36), false));
                }
                return new o0_2();
            default: {
                // Key "0" falls back to the empty string when absent.
                String string = bundle.getString(Integer.toString(0, 36), "");
                string.getClass();
                Bundle configBundle = bundle.getBundle(Integer.toString(1, 36));
                // A missing nested bundle at key "1" selects the static u0_2.g. A present one
                // still fills each absent field with the listed long or float default.
                u0_2 config = configBundle == null ? u0_2.g : new u0_2(configBundle.getLong(Integer.toString(0, 36), -9223372036854775807L), configBundle.getLong(Integer.toString(1, 36), -9223372036854775807L), configBundle.getLong(Integer.toString(2, 36), -9223372036854775807L), configBundle.getFloat(Integer.toString(3, 36), -3.4028235E38f), configBundle.getFloat(Integer.toString(4, 36), -3.4028235E38f));
                Bundle metadataBundle = bundle.getBundle(Integer.toString(2, 36));
                // Nested bundles at keys "2", "3" and "4" go to other objects' d methods, and each
                // falls back to a static instance when absent.
                a1_2 metadata = metadataBundle == null ? a1_2.H : (a1_2) a1_2.I.d(metadataBundle);
                Bundle clippingBundle = bundle.getBundle(Integer.toString(3, 36));
                s0_2 clipping = clippingBundle == null ? s0_2.h : (s0_2) r0_2.g.d(clippingBundle);
                Bundle requestBundle = bundle.getBundle(Integer.toString(4, 36));
                w0_2 request = requestBundle == null ? w0_2.d : (w0_2) w0_2.e.d(requestBundle);
                // The third constructor argument is always null on this path.
                return new y0_2(string, clipping, null, config, metadata, request);
            }
        }
    }

    @Override
    public void c(Object obj, uf.e_2 flags) {
        // Ignores mode: wraps flags in a new o1_2 on each call and passes it to the listener's k
        // method. The cast throws if obj is not a p1_2.
        p1_2 listener = (p1_2) obj;
        o1_2 events = new o1_2(flags);
        listener.k(events);
    }

    @Override
    public void invoke(Object obj) {
        int i = this.mode;
        p1_2 listener = (p1_2) obj;
        // Mode 23 reports a failure built from the release-timeout message and code 1003, mode 25
        // a processed seek, and every other mode, including 24, a rendered first frame.
        switch (i) {
            case 23:
                listener.l(new j(2, new w_2("Player release timed out.", 3), 1003));
                break;
            case 25:
                listener.onSeekProcessed();
                break;
            default:
                listener.onRenderedFirstFrame();
                break;
        }
    }
}
