package scheduling;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Holds a scheduled executor and a concurrent map.
 */
public final class SchedulerHolder {

    // One thread fewer than the processors, kept between 2 and 4
    public static final int POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));
    /**
     * Fixed core size. For example, 8 processors give min(7, 4) = 4 threads, and 2 processors give
     * max(2, 1) = 2.
     */
    public final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(POOL_SIZE);

    public final ConcurrentHashMap cache = new ConcurrentHashMap<>();
}
