package app.animation;

/**
 * A task posted to an ad view: LockRunnable, MuteRunnable, ProgressRunnable.
 */
public interface Task2 {
    void run();
}
