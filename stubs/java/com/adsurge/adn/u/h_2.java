// Stand-in for the AdSurge ad SDK (com.adsurge.adn, not served): only what the callbacks2 and
// dispatch files call, under the names the recovered code uses.
package com.adsurge.adn.u;

import android.media.MediaFormat;

import com.adsurge.adn.a.m_2;

/** Told of each video frame about to be rendered. */
public interface h_2 {
    void a(long timeUs, long durationUs, m_2 frame, MediaFormat format);
}
