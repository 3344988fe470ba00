/*
 * Message type with three int fields and two s8_2 lists. A shared default instance is registered
 * with n8_2.h when the class loads, and q answers the runtime's numbered requests. It returns the
 * constant init byte, a y9 descriptor, a new empty message, an o0_2 builder or the default, and
 * null for any other code.
 */
package com.google.android.libraries.play.games.internal;

public final class w0_2 extends n8_2 implements p9 {
    private static final w0_2 zzi = new w0_2();
    private int zza;
    private int zze;
    private int zzf;
    private s8_2 zzg = p8_2.e;
    /**
     * Starts out as the same p8_2.e object as zzg, so both lists begin as that one shared value.
     */
    private s8_2 zzh = zzg;

    static {
        n8_2.h(w0_2.class, zzi);
    }

    // Generated-message operations, selected by i - 1.
    @Override
    public final Object q(int i, n8_2 message) {
        // Worked example: i = 4 reaches case 3 and returns a fresh message, i = 5 gives an o0_2
        // builder, and i = 2 or i = 7 fall to default and return null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new y9(zzi, "", new Object[]{"", "", "", "", ""});
            case 3:
                return new w0_2();
            case 4:
                return new o0_2(zzi);
            case 5:
                return zzi;
            default:
                return null;
        }
    }
}
