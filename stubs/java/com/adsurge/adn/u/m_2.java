// Stand-in for the AdSurge ad SDK (com.adsurge.adn, not served): only what the callbacks2 and
// dispatch files call, under the names the recovered code uses.
package com.adsurge.adn.u;

import com.adsurge.adn.j.e_2;

public final class m_2 {
    private m_2() { }

    /** Listener of a renderer's events. */
    public interface a_2 {
        void c(e_2 event);

        void d(e_2 event);

        void b(String name, long offset, long length);

        void b(int index, long offset);

        void a(long offset, int index);
    }
}
