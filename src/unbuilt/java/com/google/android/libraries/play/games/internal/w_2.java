/*
 * Message with two int fields, a string and an s8_2 list. Its shared default is registered with
 * n8_2.h at class load, and q answers the runtime's numbered requests with a constant 1, a y9
 * descriptor, a new instance, a c_2 builder or the default, and null otherwise.
 */
package com.google.android.libraries.play.games.internal;

public final class w_2 extends n8_2 implements p9 {
    private static final w_2 zzi = new w_2();
    private int zza;
    private int zze;
    private int zzh;
    private String zzf = "";
    private s8_2 zzg = p8_2.e;

    static {
        n8_2.h(w_2.class, zzi);
    }

    // Generated-message operations, selected by i - 1.
    @Override
    public final Object q(int i, n8_2 message) {
        // Worked example: i = 5 reaches case 4 and returns a new c_2 around the default, while i =
        // 2 returns null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new y9(zzi, "", new Object[]{"", "", "", "", ""});
            case 3:
                return new w_2();
            case 4:
                return new c_2(zzi);
            case 5:
                return zzi;
            default:
                return null;
        }
    }
}
