/*
 * Message type with three string fields and one int, each marked present by a bit in zza. Static
 * setters x, y, z and A write a field and set its bit. w returns a builder taken from the shared
 * default instance. q dispatches numbered operations: the initialized flag, schema info, new
 * instances, a builder or the default.
 */
package com.google.android.libraries.play.games.internal;

public final class g7_2 extends n8_2 implements p9 {
    private static final g7_2 zzi;
    private int zza;
    private int zzg;
    private String zze = "";
    private String zzf = "";
    private String zzh = "";

    public static void A(g7_2 message) {
        message.zza |= 8;
        // Sets bit 8 and stores a fixed string; the caller passes no value.
        message.zzh = "1.1.0-beta";
    }
    public static f7_2 w() { return (f7_2)zzi.v(); }
    /**
     * Only this setter rejects null, through getClass, before storing; y stores whatever it is
     * given.
     */
    public static void x(g7_2 message, String value) { value.getClass(); message.zza |= 1; message.zze = value; }
    public static void y(g7_2 message, String value) { message.zza |= 2; message.zzf = value; }
    public static void z(g7_2 message, int value) { message.zza |= 4; message.zzg = value; }
    @Override
    public final Object q(int methodToInvoke, n8_2 other) {
        // Operation codes start at 1: code 1 returns 1, code 4 a fresh empty message, code 5 an
        // f7_2 builder and code 6 the default.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objArr = new Object[]{"", "", "", "", ""};
                return new y9(zzi, "", objArr);
            case 3:
                return new g7_2();
            case 4:
                return new f7_2(zzi);
            case 5:
                return zzi;
            default:
                return null;
        }
    }

    static {
        // The default instance is registered with n8_2 for this class at class load, before w can
        // call v() on it.
        g7_2 instance = new g7_2();
        zzi = instance;
        n8_2.h(g7_2.class, instance);
    }
}
