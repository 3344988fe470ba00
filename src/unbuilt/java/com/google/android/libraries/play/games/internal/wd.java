/*
 * Message whose optional fields each own one bit of zza: y sets 1, z sets 2, A sets 4, C sets 0x10
 * and D sets 0x20. B appends to the list zzi, first replacing it through n8_2.m when needed, and
 * does not touch zza. The shared default is registered with n8_2.h at class load. It supplies vd_2
 * builders through x(), and w() reports how many elements zzi holds.
 */
package com.google.android.libraries.play.games.internal;

import java.util.ArrayList;

public final class wd extends n8_2 implements p9 {
    private static final wd zzp = new wd();
    private int zza;
    private gd_2 zze;
    private long zzh;
    private jd_2 zzj;
    private xc_2 zzk;
    private long zzl;
    private boolean zzn;
    private byte zzo = 2;
    /**
     * Defaults to -1 rather than 0 until z stores a value.
     */
    private int zzf = -1;
    private w8_2 zzg = x9.e;
    /**
     * Starts as the same x9.e object as zzg; B replaces zzi before appending whenever the flag b
     * of its s7_2 is false.
     */
    private w8_2 zzi = zzg;
    private String zzm = "";

    static {
        n8_2.h(wd.class, zzp);
    }

    /**
     * Worked example: on a new message, y then A then D leave zza = 1 | 4 | 0x20 = 0x25.
     */
    public static void A(wd message, long value) {
        message.zza |= 4;
        message.zzh = value;
    }

    // Makes the list mutable if needed, then appends all given elements.
    public static void B(wd message, ArrayList list) {
        w8_2 items = message.zzi;
        if (!((s7_2) items).b) {
            message.zzi = n8_2.m(items);
        }
        // The append targets message.zzi after any replacement, so it never writes into the list
        // that failed the check.
        r7_2.c(list, message.zzi);
    }

    public static void C(wd message, xc_2 value) {
        message.zzk = value;
        message.zza |= 0x10;
    }

    public static void D(wd message, long value) {
        message.zza |= 0x20;
        message.zzl = value;
    }

    public static vd_2 x() {
        return (vd_2) zzp.v();
    }

    /**
     * No null check here, unlike wb_2.x; a null value is stored and bit 1 is still set.
     */
    public static void y(wd message, gd_2 value) {
        message.zze = value;
        message.zza |= 1;
    }

    public static void z(wd message, int value) {
        message.zza |= 2;
        message.zzf = value;
    }

    // Generated-message operations, selected by i - 1.
    @Override
    public final Object q(int i, n8_2 message) {
        switch (i - 1) {
            case 0:
                // Memo byte starting at 2; the default branch below replaces it with 0 or 1.
                return this.zzo;
            case 2:
                return new y9(zzp, "", new Object[]{"", "", "", "", ud_2.class, "", "", "", "", "", "", ""});
            case 3:
                return new wd();
            case 4:
                return new vd_2(zzp);
            case 5:
                return zzp;
            default:
                this.zzo = message == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }

    public final int w() {
        // Counts only zzi; zzg is never read by this method.
        return this.zzi.size();
    }
}
