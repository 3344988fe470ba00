/*
 * Runnable that delivers one e_2 event to an m_2.a_2 listener. It calls c(event) when mode is 0
 * and d(event) for any other mode value. The listener and event are final, so every run repeats
 * the same delivery.
 */
package callbacks2;

import com.adsurge.adn.j.e_2;
import com.adsurge.adn.u.m_2;

public final class DeliveryRunnable implements Runnable {
    public final int mode;
    public final m_2.a_2 listener;
    public final e_2 event;

    public DeliveryRunnable(m_2.a_2 listener, e_2 event, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.event = event;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                listener.c(event);
                return;
            default:
                listener.d(event);
        }
    }
}
