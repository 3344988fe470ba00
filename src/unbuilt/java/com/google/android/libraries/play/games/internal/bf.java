/*
 * Message type whose single shared default instance is built and registered in the static block.
 * The q method answers several requests, picked by number, against that instance.
 */
package com.google.android.libraries.play.games.internal;

public final class bf extends n8_2 implements p9 {
    private static final bf zze;

    static {
        bf instance;

        instance = new bf();
        zze = instance;
        // Registration must come after zze is assigned so the base class never receives an unset
        // field.
        n8_2.h(bf.class, instance);
    }

    /**
     * The field starts at x9.e rather than null.
     */
    private w8_2 zza = x9.e;

    @Override
    public final Object q(int methodId, n8_2 message) {
        // With methodId shifted down by one, 1 gives byte 1, 3 the descriptor, 4 a fresh instance,
        // 5 an ne_2 and 6 the default; 2 and unknown ids give null.
        switch (methodId - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                Object[] objects = {"", df.class};
                return new y9(zze, "", objects);
            case 3:
                return new bf();
            case 4:
                return new ne_2(zze);
            case 5:
                return zze;
        }
    }
}
