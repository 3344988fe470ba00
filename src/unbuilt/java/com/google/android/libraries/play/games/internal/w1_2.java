/*
 * Message with two boolean fields and a shared default instance that is registered with n8_2.h at
 * class load. Static setters A and B write the fields directly onto any message passed in, w and x
 * read them back, y starts a v1_2 builder from the default, and z hands out the default itself.
 */
package com.google.android.libraries.play.games.internal;

public final class w1_2 extends n8_2 implements p9 {
    private static final w1_2 zzf = new w1_2();
    private boolean zza;
    private boolean zze;

    static {
        n8_2.h(w1_2.class, zzf);
    }

    /**
     * Writes zza with no presence bit, so false and unset cannot be told apart.
     */
    public static void A(w1_2 message, boolean value) {
        message.zza = value;
    }

    public static void B(w1_2 message, boolean value) {
        message.zze = value;
    }

    public static v1_2 y() {
        // The cast requires v() on the default to return a v1_2; q builds that type for i = 5.
        return (v1_2) zzf.v();
    }

    public static w1_2 z() {
        // Returns the single shared instance, not a copy.
        return zzf;
    }

    // Generated-message operations, selected by i - 1.
    @Override
    public final Object q(int i, n8_2 message) {
        // Case 0 returns the constant 1 because this message does not track an init byte.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new y9(zzf, "", new Object[]{"", ""});
            case 3:
                return new w1_2();
            case 4:
                return new v1_2(zzf);
            case 5:
                return zzf;
            default:
                return null;
        }
    }

    public final boolean w() {
        return this.zza;
    }

    public final boolean x() {
        return this.zze;
    }
}
