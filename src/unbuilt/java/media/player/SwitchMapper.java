/*
 * Maps one input object to a value, choosing the conversion by a type code set at construction.
 * Case 7 builds a second mapper with code 8 to convert each track group element, so several codes
 * work together.
 */
package media.player;

import android.os.Bundle;

import dh.c1_2;
import dh.i1_2;
import dh.j0_2;

import j5.k0_2;

import z5.w_2;

public final class SwitchMapper implements ch.f_2 {
    public final int type;

    /**
     * Ignores source and fixes the code at 9, so apply always takes the default cast.
     */
    public SwitchMapper(z6.h_2 source) {
        this.type = 9;
    }

    @Override
    public final Object apply(Object obj) {
        switch (type) {
            case 0:
                long startTime = ((TimeWindow) obj).startTime;
                // An unset start time comes out as 0 rather than the marker value.
                return startTime == -9223372036854775807L ? 0L : startTime;
            case 1:
                return com.adsurge.adn.G.i_2.a((com.adsurge.adn.G.o_2) obj);
            case 2:
                wl.m_2 pair = (wl.m_2) obj;
                return pair.a + ": " + pair.b;
            case 3:
                return com.adsurge.adn.c.a_2.a((Bundle) obj);
            case 4:
                return ((com.adsurge.adn.c.a_2) obj).c();
            case 5:
                return com.adsurge.adn.H.d_2.a((com.adsurge.adn.H.c_2) obj);
            case 6:
                return ((f6.n_2) obj).e().getClass().getSimpleName();
            case 7:
                i1_2 groups = ((w_2) obj).getTrackGroups().b;
                // Each group is converted by case 8, which reads field c, and the results are
                // collected in order.
                return j0_2.x(c1_2.B(new SwitchMapper(8), groups));
            case 8:
                return ((k0_2) obj).c;
            default:
                // Any code other than 0 to 8, including 9, casts the input unchanged.
                return (z6.p_2) obj;
        }
    }

    public SwitchMapper(int type) {
        this.type = type;
    }
}
