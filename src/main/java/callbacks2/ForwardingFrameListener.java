/*
 * Implements h_2 by forwarding each a() call, with its times, frame and MediaFormat unchanged, to
 * the static b_2.a.
 */
package callbacks2;

import android.media.MediaFormat;

import com.adsurge.adn.a.m_2;
import com.adsurge.adn.u.b_2;
import com.adsurge.adn.u.h_2;

public final class ForwardingFrameListener implements h_2 {
    @Override
    public final void a(long timeUs, long durationUs, m_2 frame, MediaFormat format) {
        b_2.a(timeUs, durationUs, frame, format);
    }
}
