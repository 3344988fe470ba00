/*
 * Message holding one int and one string, with its default registered with n8_2.h at class load.
 * Its q hands out a y9 descriptor, fresh instances, the default and builders of type q6_2, the
 * same builder type that w6 uses.
 */
package com.google.android.libraries.play.games.internal;

public final class wa_2 extends n8_2 implements p9 {
    private static final wa_2 zzf = new wa_2();
    private int zza;
    private String zze = "";

    static {
        n8_2.h(wa_2.class, zzf);
    }

    // Generated-message operations, selected by i - 1.
    @Override
    public final Object q(int i, n8_2 message) {
        // Case 0 answers the init-byte request with a constant 1; this type keeps no memo.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new y9(zzf, "", new Object[]{"", ""});
            case 3:
                return new wa_2();
            case 4:
                return new q6_2(zzf);
            case 5:
                return zzf;
            default:
                return null;
        }
    }
}
