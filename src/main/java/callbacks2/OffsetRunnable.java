/*
 * Runnable that reports an index and an offset to an m_2.a_2 listener. The constructor used fixes
 * the mode, and the mode picks which listener method runs.
 */
package callbacks2;

import com.adsurge.adn.u.m_2;

public final class OffsetRunnable implements Runnable {
    public final int mode;
    public final int index;
    public final m_2.a_2 listener;
    public final long offset;

    /**
     * Sets mode 0, so run calls listener.b(index, offset).
     */
    public OffsetRunnable(m_2.a_2 listener, int index, long offset) {
        mode = 0;
        this.listener = listener;
        this.index = index;
        this.offset = offset;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                listener.b(index, offset);
                break;
            default:
                listener.a(offset, index);
                break;
        }
    }

    /**
     * The parameter order, with offset before index, selects mode 1, so run calls
     * listener.a(offset, index).
     */
    public OffsetRunnable(m_2.a_2 listener, long offset, int index) {
        mode = 1;
        this.listener = listener;
        this.offset = offset;
        this.index = index;
    }
}
