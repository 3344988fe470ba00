/*
 * Callback that reports whether an operation succeeded as one boolean.
 */
package player.renderer;

public interface ResultCallback {

    void onResult(boolean success);
}
