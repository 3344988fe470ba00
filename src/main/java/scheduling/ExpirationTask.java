package scheduling;

import io.bidmachine.ExpirationHandler;
import io.bidmachine.WeakListenerTask;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses must be WeakListenerTask, whose field listenerRef supplies the listener; otherwise
 * run throws ClassCastException.
 */
public abstract class ExpirationTask implements Runnable {

    public final AtomicBoolean cancelled = new AtomicBoolean(false);

    @Override
    public final void run() {
        // Setting cancelled before run suppresses the callback. A null listener is skipped.
        if (!cancelled.get()) {
            // The listener reference is kept by the concrete task
            ExpirationHandler.Listener listener = (ExpirationHandler.Listener) ((WeakListenerTask) this).listenerRef.get();
            if (listener != null) {
                listener.onExpired();
            }
        }
    }

}
