package app.util;

/**
 * Receives a result value together with the core.Resumable passed alongside it.
 */
public interface ResultCallback {
    void onResult(Object value, core.Resumable resumable);
}
