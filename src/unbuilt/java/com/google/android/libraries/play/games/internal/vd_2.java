/*
 * Builder for wd messages. Each setter first calls the inherited b(), then writes onto the held
 * message this.c through one of wd's static setters, so the matching presence bit in wd is set as
 * well.
 */
package com.google.android.libraries.play.games.internal;

public final class vd_2 extends i8_2 implements p9 {
    public final void k(gd_2 value) {
        b();
        wd.y((wd) this.c, value);
    }

    public final void l(xc_2 value) {
        b();
        wd.C((wd) this.c, value);
    }

    public final void m(long value) {
        b();
        wd.D((wd) this.c, value);
    }

    /**
     * The given instance is passed unchanged to i8_2; wd.x() passes wd's shared default here.
     */
    public vd_2(n8_2 defaultInstance) {
        super(defaultInstance);
    }
}
