/*
 * Message with long, int, boolean, float, list and nested fields, a presence word zza and a cached
 * flag zzo. q returns the flag for code 1, schema info naming i0_2 and e_2.o for code 3, new
 * instances, a c_2 builder or the default. Codes without a case record 0 or 1 in zzo.
 */
package com.google.android.libraries.play.games.internal;

public final class h0_2 extends n8_2 implements p9 {
    private static final h0_2 zzp;
    private int                        zza;
    private long zze;
    private l0_2 zzj;
    private int                        zzf;
    private long zzk;
    /**
     * Starts at 2 until q records 0 or 1 for it.
     */
    private byte zzo = 2;
    private boolean zzl;
    /**
     * Starts as the shared x9.e list.
     */
    private w8_2                       zzg = x9.e;
    private float zzh;
    private f0 zzi;
    private long                       zzm;
    private long                       zzn;

    @Override
    public final Object q(int methodToInvoke, n8_2 other) {
        switch (methodToInvoke - 1) {
            case 0: return this.zzo;
            case 2: return new y9(zzp, "", new Object[]{"", "", "", i0_2.class, "", e_2.o, "", "", "", "", "", "", ""});
            case 3: return new h0_2();
            case 4: return new c_2(zzp);
            case 5: return zzp;
            default:
                if (other == null) this.zzo = (byte) 0;
                else this.zzo = (byte) 1;
                return null;
        }
    }

    static {
        h0_2 message = new h0_2();
        zzp = message;
        n8_2.h(h0_2.class, message);
    }
}
