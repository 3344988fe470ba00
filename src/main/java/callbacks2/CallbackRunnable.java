/*
 * Runnable that calls one of two methods on a b_2.a_2 owner: c() when mode is 0, and b() for any
 * other mode.
 */
package callbacks2;

import com.adsurge.adn.u.b_2;

public final class CallbackRunnable implements Runnable {
    public final int mode;
    public final b_2.a_2 owner;

    public CallbackRunnable(b_2.a_2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                owner.c();
                return;
            default:
                owner.b();
        }
    }
}
