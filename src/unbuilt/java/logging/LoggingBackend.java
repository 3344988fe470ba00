/*
 * Chooses the logger factory and adapter pair for a backend kind when constructed.
 */
package logging;

import adapter.BackendAdapter;

import basic.BasicLoggerFactory;

import capacity.CapacityAdapter;

import java.util.concurrent.ConcurrentHashMap;

import logapi.AppLoggerFactory;

import standard.StandardAdapter;

public final class LoggingBackend {
    public final int kind;
    public final AppLoggerFactory factory;
    public final BackendAdapter fallbackFactory;

    public LoggingBackend(int kind) {
        this.kind = kind;
        // Kind 1 selects the delegating factory with a CapacityAdapter built with 10; any other
        // value, including 0 or negatives, selects BasicLoggerFactory with StandardAdapter.
        switch (this.kind) {
            case 1:
                factory = new DelegatingLoggerFactory();
                new ConcurrentHashMap<>();
                fallbackFactory = new CapacityAdapter(10);
                break;
            default:
                factory = new BasicLoggerFactory();
                new ConcurrentHashMap<>();
                fallbackFactory = new StandardAdapter();
                break;
        }
    }
}
