/*
 * Message with two repeated fields and three singular ones. A parses bytes through n8_2.p and
 * accepts only a result that passes n8_2.k. B returns a builder, and C to G set or append fields.
 * H maps the stored int to a shifted code. w to z read fields, with defaults for unset messages.
 */
package com.google.android.libraries.play.games.internal;

import java.util.List;

public final class h1_2 extends n8_2 implements p9 {
    private static final h1_2 zzj;
    private int zza;
    private w8_2 zze = x9.e;
    private w8_2 zzh = x9.e;
    private w1_2 zzf;
    private int zzg;
    private y_2 zzi;

    public static h1_2 A(byte[] data) throws z8_2 {
        n8_2 parsedMessage = n8_2.p(zzj, data, data.length, b8_2.c);
        // A parse that fails this check becomes a z8_2 carrying ga_2's fixed message, not the ga_2
        // itself.
        if (n8_2.k(parsedMessage, true)) {
            return (h1_2) parsedMessage;
        }
        ga_2 exception = new ga_2();
        throw new z8_2(exception.getMessage());
    }

    public static t0_2 B() { return (t0_2) zzj.v(); }
    /**
     * When the list's flag b is false, the list is first replaced by the result of n8_2.m, so the
     * add goes to that list and not to the original.
     */
    public static void C(h1_2 message, se_2 value) { value.getClass(); w8_2 list = message.zze; if (!((s7_2) list).b) message.zze = n8_2.m(list); message.zze.add(value); }
    public static void D(h1_2 message, w1_2 value) { message.zzf = value; message.zza |= 1; }
    /**
     * Unlike D and G, this setter sets no presence bit.
     */
    public static void E(h1_2 message, int value) { message.zzg = value; }
    public static void F(h1_2 message, ed_2 value) { value.getClass(); w8_2 list = message.zzh; if (!((s7_2) list).b) message.zzh = n8_2.m(list); message.zzh.add(value); }
    public static void G(h1_2 message, y_2 value) { value.getClass(); message.zzi = value; message.zza |= 2; }

    /**
     * Maps 0 to 2, 1 to 3 and 2 to 4; any other value gives 0, which is then returned as 1, so
     * zzg=7 yields 1.
     */
    public final int H() { int i = zzg; int num = i != 0 ? i != 1 ? i != 2 ? 0 : 4 : 3 : 2; return num == 0 ? 1 : num; }

    @Override
    public final Object q(int methodToInvoke, n8_2 other) {
        switch (methodToInvoke - 1) {
            case 0: return (byte) 1;
            case 1: return null;
            case 2: return new y9(zzj, "", new Object[]{"", "", se_2.class, "", "", "", ed_2.class, ""});
            case 3: return new h1_2();
            case 4: return new t0_2(zzj);
            case 5: return zzj;
            default: return null;
        }
    }

    static {
        h1_2 instance = new h1_2();
        zzj = instance;
        n8_2.h(h1_2.class, instance);
    }

    public final List w() { return zze; }
    /**
     * An unset field reads as w1_2.z() instead of null; z below does the same with y_2.z().
     */
    public final w1_2 x() { w1_2 value = zzf; return value == null ? w1_2.z() : value; }
    public final w8_2 y() { return zzh; }
    public final y_2 z() { y_2 value = zzi; return value == null ? y_2.z() : value; }
}
