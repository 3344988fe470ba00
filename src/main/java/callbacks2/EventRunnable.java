/*
 * Runnable that passes a name, offset and length to b() on a target whose type depends on mode:
 * m_2.a_2 for mode 0, otherwise e_2.a_2.
 */
package callbacks2;

import com.adsurge.adn.l.e_2;
import com.adsurge.adn.u.m_2;

public final class EventRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final String name;
    public final long offset;
    public final long length;

    public EventRunnable(long offset, String name, int mode, long length, Object target) {
        this.mode = mode;
        this.target = target;
        this.name = name;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final void run() {
        // The target is cast only at run time, so a target that does not match its mode throws
        // ClassCastException here.
        switch (mode) {
            case 0:
                ((m_2.a_2) target).b(name, offset, length);
                break;
            default:
                ((e_2.a_2) target).b(name, offset, length);
                break;
        }
    }
}
