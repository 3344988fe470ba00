package scheduling;

import io.bidmachine.ExpirationHandler;
import io.bidmachine.e1_2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses must be e1_2, whose field c supplies the listener; otherwise run throws
 * ClassCastException.
 */
public abstract class ExpirationTask implements Runnable {

    public final AtomicBoolean cancelled = new AtomicBoolean(false);

    @Override
    public final void run() {
        // Setting cancelled before run suppresses the callback. A null listener is skipped.
        if (!cancelled.get()) {
            // The listener reference is kept by the concrete task
            ExpirationHandler.Listener listener = (ExpirationHandler.Listener) ((e1_2) this).c.get();
            if (listener != null) {
                listener.onExpired();
            }
        }
    }

}
