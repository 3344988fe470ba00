/*
 * Message with one Object field zze, a case number zza and a cached flag zzf. q returns the flag
 * for code 1, schema info naming hc_2 and ec_2 for code 3, new instances, an ac_2 builder or the
 * default.
 */
package com.google.android.libraries.play.games.internal;

public final class gc extends n8_2 implements p9 {
    private static final gc zzg;
    private Object zze;
    private int zza = 0;
    private byte zzf = 2;

    @Override
    public final Object q(int methodToInvoke, n8_2 other) {
        switch (methodToInvoke - 1) {
            case 0:
                return this.zzf;
            case 2:
                return new y9(zzg, "", new Object[]{"", "", hc_2.class, ec_2.class});
            case 3:
                return new gc();
            case 4:
                return new ac_2(zzg);
            case 5:
                return zzg;
            default:
                // Codes without a case, including 2, store 0 or 1 in zzf depending on whether
                // other is null.
                if (other == null) {
                    this.zzf = (byte) 0;
                } else {
                    this.zzf = (byte) 1;
                }
                return null;
        }
    }

    static {
        gc instance = new gc();
        zzg = instance;
        n8_2.h(gc.class, instance);
    }
}
