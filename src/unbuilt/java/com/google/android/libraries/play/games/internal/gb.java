/*
 * Message type whose q dispatcher keeps a cached flag in zzj rather than always reporting 1. Code
 * 1 returns the cached flag. Codes without a case set zzj according to other.
 */
package com.google.android.libraries.play.games.internal;

public final class gb extends n8_2 implements p9 {
    private static final gb zzk;
    private int zza;
    private rb zzf;
    private l7_2 zzi;
    private int zzg;
    /**
     * Starts at 2, a value q never writes, so it differs from both settled states 0 and 1.
     */
    private byte zzj = 2;
    private x7_2 zzh = x7_2.c;
    private int zze;

    @Override
    public final Object q(int methodToInvoke, n8_2 other) {
        switch (methodToInvoke - 1) {
            case 0:
                return zzj;
            case 2:
                return new y9(zzk, "", new Object[]{"", "", "", "", "", ""});
            case 3:
                return new gb();
            case 4:
                return new q6_2(zzk);
            case 5:
                return zzk;
            default:
                // Code 2 ends up here together with unknown codes: a null other stores 0, a
                // non-null one stores 1.
                if (other == null) {
                    zzj = (byte) 0;
                } else {
                    zzj = (byte) 1;
                }
                return null;
        }
    }

    static {
        gb instance = new gb();
        zzk = instance;
        n8_2.h(gb.class, instance);
    }
}
