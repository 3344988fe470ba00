// Stand-in for the BidMachine SDK (not served): the listener an expiring ad's task calls and the
// scheduler that runs such tasks.
package io.bidmachine;

import scheduling.ExpirationTask;

public final class ExpirationHandler {
    private ExpirationHandler() { }

    public interface Listener {
        void onExpired();
    }

    /** Runs an expiration task after a delay, or drops it. */
    public interface TaskScheduler {
        void scheduleTask(ExpirationTask task, long delay);

        void cancelTask(ExpirationTask task);
    }
}
