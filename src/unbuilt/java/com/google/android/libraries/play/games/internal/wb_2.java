/*
 * Message holding one n7 field, whose presence is tracked by bit 1 of zza, plus a one-byte memo
 * zzf. Its default is registered with n8_2.h at class load. Builders of type vb come from w(), and
 * x is the static setter used to fill the field.
 */
package com.google.android.libraries.play.games.internal;

public final class wb_2 extends n8_2 implements p9 {
    private static final wb_2 zzg = new wb_2();
    private int zza;
    private n7 zze;
    /**
     * Memo byte starting at 2. Request i = 1 returns it, and the default branch of q overwrites it
     * with 0 or 1.
     */
    private byte zzf = 2;

    static {
        n8_2.h(wb_2.class, zzg);
    }

    public static vb w() {
        // The cast requires v() on the default to return a vb; q builds that type for i = 5.
        return (vb) zzg.v();
    }

    public static void x(wb_2 message, n7 value) {
        // A null value throws NullPointerException here, before the field or the presence bit
        // changes.
        value.getClass();
        message.zze = value;
        message.zza |= 1;
    }

    // Generated-message operations, selected by i - 1.
    @Override
    public final Object q(int i, n8_2 message) {
        switch (i - 1) {
            case 0:
                return this.zzf;
            case 2:
                return new y9(zzg, "", new Object[]{"", ""});
            case 3:
                return new wb_2();
            case 4:
                return new vb(zzg);
            case 5:
                return zzg;
            default:
                // A null message records 0 and any other records 1; for example, q(2, null) leaves
                // zzf at 0.
                this.zzf = message == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }
}
