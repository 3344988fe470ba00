package app.util;

/**
 * Receives a result value together with the flags passed alongside it.
 */
public interface ResultCallback {
    void onResult(Object value, playback.EventFlags flags);
}
