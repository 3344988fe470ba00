// Stand-in for the AdSurge ad SDK (com.adsurge.adn, not served): only what the callbacks2 and
// dispatch files call, under the names the recovered code uses.
package com.adsurge.adn.u;

import android.media.MediaFormat;

import com.adsurge.adn.a.m_2;

public final class b_2 {
    private b_2() { }

    /** A component told when it starts (c) and when it stops (b). */
    public interface a_2 {
        void b();

        void c();
    }

    /** Handles the metadata of a video frame about to be rendered; nothing renders frames here. */
    public static void a(long timeUs, long durationUs, m_2 frame, MediaFormat format) {
    }
}
