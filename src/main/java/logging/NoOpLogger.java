/*
 * Implements AppLogger with methods that do nothing and level checks that all return false, so
 * callers can log without conditions while every message is dropped.
 */
package logging;

import java.io.Serializable;

import logapi.AppLogger;

public final class NoOpLogger implements AppLogger, Serializable {
    /**
     * Shared single instance; the class holds no state.
     */
    public static final NoOpLogger INSTANCE = new NoOpLogger();

    public final void logError(Throwable throwable) {
    }

    public final void logWarning(String message) {
    }

    public final boolean isDebugEnabled() {
        return false;
    }

    public final boolean isErrorEnabled() {
        return false;
    }

    public final boolean isInfoEnabled() {
        return false;
    }

    public final boolean isTraceEnabled() {
        return false;
    }

    public final boolean isWarnEnabled() {
        return false;
    }
}
