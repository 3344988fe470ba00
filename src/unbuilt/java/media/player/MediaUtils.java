/*
 * Implements many unrelated callback and factory interfaces in one class whose constructor records
 * a type code. Most interface methods return a fixed value, do nothing, or throw. The static
 * helpers do not use instance state: they decode base64 and hex into wt.k_2 values, wrap UTF-8
 * strings and byte arrays, marshal a list of Bundles through a Parcel, and create a MediaCodec,
 * which f then configures and starts. The type code changes only the text returned by toString.
 */
package media.player;

import a4.u_2;

import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Trace;

import bi.a2_2;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import dh.j0_2;

import io.bidmachine.media3.common.Format;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import kotlin.collections.w_2;
import kotlin.text.Charsets;
import kotlin.text.v_2;

import media.player.m_2;
import media.player.o_2;

import w4.p0_2;

import wt.y_2;

import xm.t_2;

import z0.a0_2;
import z0.f0;
import z0.x_2;

public final class MediaUtils implements m_2, uq.a_2, p0_2, w7.b_2, OnUserEarnedRewardListener, x5.f_2, ud.b_2, xm.l_2, f0 {
    public static MediaUtils instance;
    public final int type;

    public MediaUtils(int type) {
        this.type = type;
    }

    @Override
    public a0_2 b(long size, h2.k_2 direction, h2.b_2 density) {
        // Ignores direction and density, so the result depends only on size, which is passed with
        // y0.b_2.b to a2_2.a and wrapped in x_2.
        return new x_2(a2_2.a(y0.b_2.b, size));
    }

    @Override
    public int o(Format format) {
        return 1;
    }

    @Override
    public void e(t_2 seekMap) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int a(u_2 formatHolder, d4.b_2 buffer, boolean flag) {
        // Ignores formatHolder and flag. Every call puts 4 into buffer.b and returns -4 without
        // reading any data.
        buffer.b = 4;
        return -4;
    }

    @Override
    public void maybeThrowError() {
    }

    @Override
    public int skipData(long position) {
        return 0;
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 17:
                return "RectangleShape";
            default:
                return super.toString();
        }
    }

    @Override
    public xm.y_2 track(int id, int trackType) {
        throw new UnsupportedOperationException();
    }

    public static final boolean isNotClassFile(y_2 file) {
        y_2 defaultPath = xt.f_2.e;
        wt.k_2 path = file.b;
        int index = wt.k_2.w(path, xt.c_2.a);
        if (index == -1) {
            index = wt.k_2.w(file.b, xt.c_2.b);
        }
        // If either marker is found, the slice after that index is kept. With neither marker, a
        // file whose f() is non-null and whose path has k() equal to 2 maps to wt.k_2.e. In every
        // other case the whole path is used.
        path = index != -1 ? wt.k_2.B(path, index + 1, 0, 2) : file.f() != null && path.k() == 2 ? wt.k_2.e : path;
        return !v_2.j(path.F(), ".class", true);
    }

    @Override
    public x5.g_2 f(x5.e_2 config) throws IOException {
        MediaCodec mediaCodec = null;
        try {
            // createCodec opens and closes its own trace section first, so the create, configure
            // and start sections run one after another, not nested.
            mediaCodec = createCodec(config);
            Trace.beginSection("configureCodec");
            mediaCodec.configure(config.b, config.d, config.e, 0);
            Trace.endSection();
            Trace.beginSection("startCodec");
            mediaCodec.start();
            Trace.endSection();
            return new ue.v_2(mediaCodec, 1);
        } catch (IOException | RuntimeException e) {
            // A codec that was created but then failed to configure or start is released so its
            // platform resources are freed. A null value here means createCodec itself threw.
            if (mediaCodec != null) {
                mediaCodec.release();
            }
            // Rethrows the same exception object, so callers see the original IOException or
            // RuntimeException.
            throw e;
        }
    }

    @Override
    public void i(tq.b_2 message) {
    }

    @Override
    public void p(uq.c_2 descriptor) {
    }

    @Override
    public void w() {
    }

    @Override
    public void c(tq.b_2 message) {
    }

    @Override
    public void d(String str) {
    }

    @Override
    public void j(Throwable throwable) {
    }

    @Override
    public void endTracks() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void l(Object tag, tq.b_2 message) {
    }

    @Override
    public void s(String str) {
    }

    @Override
    public void q(Throwable throwable) {
    }

    public static MediaCodec createCodec(x5.e_2 config) throws IOException {
        MediaCodec createByCodecName;
        // Looks up the codec by the exact name in config.a.a. MediaCodec.createByCodecName throws
        // IOException if the codec cannot be created and IllegalArgumentException if the name is
        // not valid.
        String name = config.a.a;
        Trace.beginSection("createCodec:" + name);
        createByCodecName = MediaCodec.createByCodecName(name);
        Trace.endSection();
        return createByCodecName;
    }

    @Override
    public boolean h(Format format) {
        return false;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void k(Object tag, Throwable throwable) {
    }

    @Override
    public Object get() {
        tg.e_2 base = new tg.e_2();
        HashMap hashMap = new HashMap<>();
        Set emptySet = Collections.EMPTY_SET;
        if (emptySet != null) {
            // Adds one policy per priority. DEFAULT gets 30000L and 86400000L, HIGHEST gets 1000L
            // and 86400000L, and both have no flags. VERY_LOW gets 86400000L for both values and
            // the single DEVICE_IDLE flag.
            yd.b_2 defaultPolicy = new yd.b_2(30000L, 86400000L, emptySet);
            hashMap.put(pd.d_2.DEFAULT, defaultPolicy);
            if (emptySet != null) {
                yd.b_2 highestPolicy = new yd.b_2(1000L, 86400000L, emptySet);
                hashMap.put(pd.d_2.HIGHEST, highestPolicy);
                if (emptySet != null) {
                    yd.c_2[] idleFlags = {yd.c_2.DEVICE_IDLE};
                    Set unmodifiableSet = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(idleFlags)));
                    if (unmodifiableSet != null) {
                        yd.b_2 veryLowPolicy = new yd.b_2(86400000L, 86400000L, unmodifiableSet);
                        hashMap.put(pd.d_2.VERY_LOW, veryLowPolicy);
                        // The map needs at least as many keys as pd.d_2 has constants. With three
                        // entries, this passes only if pd.d_2 has at most three values. Otherwise
                        // wt.b_2.v is called, and null is returned if that call returns.
                        if (hashMap.keySet().size() >= pd.d_2.values().length) {
                            new HashMap<>();
                            return new yd.a_2(base, hashMap);
                        }
                        wt.b_2.v("Not all priorities have been configured");
                    } else {
                        com.mbridge.msdk.config.component.log.a_2.l("Null flags");
                    }
                } else {
                    com.mbridge.msdk.config.component.log.a_2.l("Null flags");
                }
            } else {
                com.mbridge.msdk.config.component.log.a_2.l("Null flags");
            }
        } else {
            com.mbridge.msdk.config.component.log.a_2.l("Null flags");
        }
        return null;
    }

    @Override
    public void m(Object tag, tq.b_2 message) {
    }

    @Override
    public void d(Object tag, String str) {
    }

    @Override
    public void g(int index, Object obj) {
    }

    @Override
    public void n() {
    }

    @Override
    public void v(Object tag, tq.b_2 message) {
    }

    @Override
    public void e(String str) {
    }

    private final void onRewardDismissed(RewardItem item) {
    }

    private final void onRewardEnd(RewardItem item) {
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        int type = this.type;
    }

    private final void onRewardStart(RewardItem item) {
    }

    @Override
    public o_2 r(Format format) {
        throw new IllegalStateException("This SubtitleParser.Factory doesn't support any formats.");
    }

    /** Decodes standard or URL-safe base64, ignoring whitespace; returns null on malformed input. */
    public static wt.k_2 decodeBase64(String str) {
        byte[] table = wt.a_2.a;
        int length = str.length();
        // Drops trailing '=' padding and whitespace in any mix, so the loop below never sees them.
        // A '=' that is not at the end still causes a null return.
        while (length > 0) {
            char charAt = str.charAt(length - 1);
            if (charAt != '=' && charAt != '\n' && charAt != '\r' && charAt != ' ' && charAt != '\t') {
                break;
            }
            length--;
        }
        // Each kept character carries 6 bits, so this is an upper bound on the output size. For
        // example, 6 characters give 36 bits, so 4 bytes. Whitespace inside the string is counted
        // here but skipped below, which can leave the array too long.
        int capacity = (int) (length * 6L / 8L);
        byte[] out = new byte[capacity];
        int outIndex = 0;
        int inCount = 0;
        int word = 0;
        for (int pos = 0; pos < length; pos++) {
            int ch = str.charAt(pos);
            int bits;
            // Maps 'A'..'Z' to 0..25, 'a'..'z' to 26..51 ('a' is 97, minus 71 gives 26) and
            // '0'..'9' to 52..61 ('0' is 48, plus 4 gives 52).
            if ('A' <= ch && ch <= 'Z') {
                bits = ch - 65;
            } else if ('a' <= ch && ch <= 'z') {
                bits = ch - 71;
            } else if ('0' <= ch && ch <= '9') {
                bits = ch + 4;
            } else if (ch == '+' || ch == '-') {
                bits = 62;
            } else if (ch == '/' || ch == '_') {
                bits = 63;
            } else if (ch == '\n' || ch == '\r' || ch == ' ' || ch == '\t') {
                continue;
            } else {
                return null;
            }
            // Shifts 6 new bits into word. After every fourth character the low 24 bits of word
            // hold three whole bytes, which are written out. Older bits are simply dropped when
            // cast to byte.
            word = (word << 6) | bits;
            inCount++;
            if (inCount % 4 == 0) {
                out[outIndex] = (byte) (word >> 16);
                out[outIndex + 1] = (byte) (word >> 8);
                out[outIndex + 2] = (byte) word;
                outIndex += 3;
            }
        }
        int remainder = inCount % 4;
        // One leftover character carries only 6 bits, which is not enough for a byte, so the input
        // is malformed.
        if (remainder == 1) {
            return null;
        }
        if (remainder == 2) {
            // Two leftover characters give 12 bits. Shifting left by 12 places them at bits
            // 23..12, and shifting right by 16 keeps the top 8 bits as one byte.
            out[outIndex] = (byte) ((word << 12) >> 16);
            outIndex++;
        } else if (remainder == 3) {
            // Three leftover characters give 18 bits. Shifting left by 6 aligns them to 24 bits,
            // and the top two bytes are kept.
            int shifted = word << 6;
            out[outIndex] = (byte) (shifted >> 16);
            out[outIndex + 1] = (byte) (shifted >> 8);
            outIndex += 2;
        }
        if (outIndex != capacity) {
            // Shrinks the array when whitespace or a partial group made the upper bound too large.
            // For example, 6 characters with 2 spaces inside have a capacity of 6 but produce 4
            // bytes.
            out = Arrays.copyOf(out, outIndex);
        }
        return new wt.k_2(out);
    }

    public static wt.k_2 decodeHex(String str) {
        // Each output byte takes two characters. The value xt.b_2.a gives for the first character,
        // shifted left by 4, is added to the value it gives for the second.
        if (str.length() % 2 == 0) {
            int length = str.length() / 2;
            byte[] bArr = new byte[length];
            for (int index = 0; index < length; index++) {
                int charIndex = index * 2;
                int high = xt.b_2.a(str.charAt(charIndex)) << 4;
                bArr[index] = (byte) (xt.b_2.a(str.charAt(charIndex + 1)) + high);
            }
            return new wt.k_2(bArr);
        }
        // For odd-length input the string is reported through wt.b_2.p, and null is returned if
        // that call returns.
        wt.b_2.p("Unexpected hex string: ".concat(str));
        return null;
    }

    public static byte[] serializeBundle(j0_2 bundles, long value) {
        // Each element is converted to a Bundle by a6.c_2 built with 29, keeping the list order.
        // An empty input gives an empty list under "c".
        a6.c_2 mapper = new a6.c_2(29);
        ArrayList arrayList = new ArrayList<>(bundles.size());
        Iterator iterator = bundles.iterator();
        while (iterator.hasNext()) {
            arrayList.add((Bundle) mapper.apply(iterator.next()));
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("c", arrayList);
        bundle.putLong("d", value);
        Parcel obtain = Parcel.obtain();
        obtain.writeBundle(bundle);
        // The bytes are taken before recycle, because after recycle the Parcel returns to the pool
        // and must not be used.
        byte[] bArr = obtain.marshall();
        obtain.recycle();
        return bArr;
    }

    public static wt.k_2 fromUtf8(String str) {
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        wt.k_2 byteString = new wt.k_2(bytes);
        // Keeps the source string in field d next to its UTF-8 bytes.
        byteString.d = str;
        return byteString;
    }

    public static wt.k_2 fromBytes(byte[] bArr) {
        wt.k_2 empty = wt.k_2.e;
        int length = bArr.length;
        rt.d_2.o(bArr.length, 0, length);
        // Passes the full range 0 to length, so every byte of bArr goes into the new wt.k_2.
        return new wt.k_2(w_2.h(0, length, bArr));
    }
}
