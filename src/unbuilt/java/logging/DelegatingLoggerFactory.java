/*
 * Hands out one DelegatingLogger per name, kept in a map, with every logger sharing a single event
 * queue.
 */
package logging;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import logapi.AppLogger;
import logapi.AppLoggerFactory;

public final class DelegatingLoggerFactory implements AppLoggerFactory {
    public volatile boolean asynchronous;
    public final ConcurrentHashMap loggers;
    public final LinkedBlockingQueue eventQueue;

    public DelegatingLoggerFactory() {
        this.asynchronous = false;
        this.loggers = new ConcurrentHashMap();
        this.eventQueue = new LinkedBlockingQueue();
    }

    /**
     * Synchronized so the check and the put happen together and two callers asking for one name
     * get the same instance; the asynchronous flag is read only when that logger is first created.
     */
    public final synchronized AppLogger getLogger(String name) {
        DelegatingLogger logger = (DelegatingLogger) this.loggers.get(name);
        if (logger == null) {
            LinkedBlockingQueue queue = this.eventQueue;
            logger = new DelegatingLogger(name, queue, this.asynchronous);
            this.loggers.put(name, logger);
        }

        return (AppLogger) logger;
    }
}
