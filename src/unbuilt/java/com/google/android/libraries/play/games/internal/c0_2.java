/*
 * Message type with three int fields whose default instance is created once and registered with
 * the base class. The q method returns, by request number, an init flag, a descriptor, a new
 * instance, a c_2 wrapper or the default.
 */
package com.google.android.libraries.play.games.internal;

public final class c0_2 extends n8_2 implements p9 {
    private static final c0_2 zzg;

    static {
        c0_2 instance;

        instance = new c0_2();
        zzg = instance;
        n8_2.h(c0_2.class, instance);
    }

    private int zza;
    private int zzf;
    /**
     * Starts at 4, so a new instance is not all zeros.
     */
    private int zze = 4;

    @Override
    public final Object q(int methodId, n8_2 message) {
        switch (methodId - 1) {
            case 0: {
                return (byte) 1;
            }
            case 1:
            default: {
                return null;
            }
            case 2: {
                Object[] objectArray;

                objectArray = new Object[4];
                objectArray[0] = "";
                objectArray[1] = "";
                // The descriptor array carries e_2.l between the empty string entries.
                objectArray[2] = e_2.l;
                objectArray[3] = "";
                return new y9(zzg, "", objectArray);
            }
            case 3: {
                return new c0_2();
            }
            case 4: {
                return new c_2(zzg);
            }
            case 5: {
                return zzg;
            }
        }
    }
}
