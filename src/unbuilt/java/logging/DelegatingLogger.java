/*
 * Wraps a logger by name and forwards every log call and level check to whichever logger
 * resolveDelegate picks at call time. Before a delegate is assigned, calls go to the shared no-op
 * logger in asynchronous mode, or else to a QueueingLogger built once and wired to this wrapper
 * and the shared event queue. Equality and hashing use the name alone, and hasLogMethod caches a
 * reflective lookup on the delegate.
 */
package logging;

import java.lang.reflect.Method;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import logapi.AppLogger;

import recording.LogEvent;
import recording.QueueingLogger;

public final class DelegatingLogger implements AppLogger {
    public final Queue queue;
    /**
     * Volatile so a delegate set from another thread is seen by later calls to resolveDelegate.
     */
    public volatile AppLogger delegate;
    public QueueingLogger fallbackLogger;
    public final String name;
    public final boolean asynchronous;
    public Method logMethod;
    /**
     * Null until hasLogMethod first runs; afterwards holds its cached answer, with logMethod set
     * when it is true.
     */
    public Boolean logMethodAvailable;

    public DelegatingLogger(String name, LinkedBlockingQueue queue, boolean asynchronous) {
        this.name = name;
        this.queue = queue;
        this.asynchronous = asynchronous;
    }

    // Uses the delegate once set; otherwise a no-op logger or one that records into the queue.
    public final AppLogger resolveDelegate() {
        if (this.delegate != null) {
            return this.delegate;
        }
        // In asynchronous mode, messages sent before a delegate exists are dropped rather than
        // queued.
        if (this.asynchronous) {
            return NoOpLogger.INSTANCE;
        }
        // Created lazily and reused, so every later call shares the same fallback and queue.
        if (this.fallbackLogger == null) {
            Queue queue = this.queue;
            QueueingLogger fallback = new QueueingLogger();
            fallback.owner = this;
            fallback.queue = queue;
            this.fallbackLogger = fallback;
        }
        return this.fallbackLogger;
    }

    public final void logError(Throwable throwable) {
        this.resolveDelegate().logError(throwable);
    }

    public final void logWarning(String message) {
        this.resolveDelegate().logWarning(message);
    }

    /**
     * Two wrappers are equal when both are exactly DelegatingLogger and share a name, whatever
     * their delegate or mode.
     */
    public final boolean equals(Object other) {
        if (this != other) {
            if (other != null && DelegatingLogger.class == other.getClass()) {
                DelegatingLogger otherLogger = (DelegatingLogger) other;
                if (this.name.equals(otherLogger.name)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    // Caches whether the delegate offers a log(LogEvent) method.
    public final boolean hasLogMethod() {
        if (logMethodAvailable != null) {
            return logMethodAvailable;
        } else {
            try {
                logMethod = delegate.getClass().getMethod("log", LogEvent.class);
                logMethodAvailable = true;
            } catch (NoSuchMethodException e) {
                logMethodAvailable = false;
            }
            return logMethodAvailable;
        }
    }

    public final int hashCode() {
        return this.name.hashCode();
    }

    public final boolean isDebugEnabled() {
        return this.resolveDelegate().isDebugEnabled();
    }

    public final boolean isInfoEnabled() {
        return this.resolveDelegate().isInfoEnabled();
    }

    public final boolean isTraceEnabled() {
        return this.resolveDelegate().isTraceEnabled();
    }

    public final boolean isWarnEnabled() {
        return this.resolveDelegate().isWarnEnabled();
    }

    public final boolean isEnabledFor(int i) {
        return resolveDelegate().isEnabledFor(i);
    }

    public final boolean isErrorEnabled() {
        return this.resolveDelegate().isErrorEnabled();
    }
}
