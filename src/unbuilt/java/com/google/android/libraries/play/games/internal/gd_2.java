/*
 * Message with eight nested fields and one int, with presence bits kept in zza. x sets the cd_2
 * field with bit 2, and y fixes zze to 4 with bit 1. q always reports 1 for code 1 and otherwise
 * returns schema info, instances, an fd_2 builder or the default.
 */
package com.google.android.libraries.play.games.internal;

public final class gd_2 extends n8_2 implements p9 {
    private static final gd_2 zzm;
    private int zza;
    private id_2  zzg;
    private cd_2  zzf;
    private dd_2  zzk;
    private ld_2  zzj;
    private kd_2  zzh;
    private int   zze;
    private qd_2  zzi;
    private hd_2  zzl;

    @Override
    public final Object q(int methodToInvoke, n8_2 other) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new y9(zzm, "", new Object[]{"", "", ab.E, "", "", "", "", "", "", ""});
            case 3:
                return new gd_2();
            case 4:
                return new fd_2(zzm);
            case 5:
                return zzm;
            default:
                return null;
        }
    }

    public static fd_2 w() { return (fd_2)zzm.v(); }
    /**
     * Unlike g7_2's x, no null check is made before storing.
     */
    public static void x(gd_2 message, cd_2 value) { message.zzf = value; message.zza |= 2; }
    /**
     * Stores the constant 4, not a value from the caller.
     */
    public static void y(gd_2 message) { message.zze = 4; message.zza |= 1; }

    static {
        gd_2 instance = new gd_2();
        zzm = instance;
        n8_2.h(gd_2.class, instance);
    }
}
