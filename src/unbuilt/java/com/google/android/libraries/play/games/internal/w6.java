/*
 * Message with two strings, a long, a boolean and a w8_2 list whose descriptor names v6_2. It
 * keeps a one-byte memo, zzj, that q reports and updates. The shared default is registered with
 * n8_2.h at class load, and q builds q6_2 builders.
 */
package com.google.android.libraries.play.games.internal;

public final class w6 extends n8_2 implements p9 {
    private static final w6 zzk = new w6();
    private int zza;
    private long zzg;
    private boolean zzh;
    /**
     * Memo byte starting at 2. Request i = 1 returns it, and the default branch overwrites it with
     * 0 or 1.
     */
    private byte zzj = 2;
    private String zze = "";
    private String zzf = "";
    private w8_2 zzi = x9.e;

    static {
        n8_2.h(w6.class, zzk);
    }

    // Generated-message operations, selected by i - 1.
    @Override
    public final Object q(int i, n8_2 message) {
        switch (i - 1) {
            case 0:
                return this.zzj;
            case 2:
                return new y9(zzk, "", new Object[]{"", "", "", "", "", v6_2.class, ""});
            case 3:
                return new w6();
            case 4:
                return new q6_2(zzk);
            case 5:
                return zzk;
            default:
                // Worked example: q(2, null) stores 0 and q(2, m) with m non-null stores 1, then
                // both return null.
                this.zzj = message == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }
}
