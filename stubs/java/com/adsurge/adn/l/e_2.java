// Stand-in for the AdSurge ad SDK (com.adsurge.adn, not served): only what the callbacks2 and
// dispatch files call, under the names the recovered code uses.
package com.adsurge.adn.l;

public final class e_2 {
    private e_2() { }

    /** Listener told of a decoder by name, offset and length. */
    public interface a_2 {
        void b(String name, long offset, long length);
    }
}
