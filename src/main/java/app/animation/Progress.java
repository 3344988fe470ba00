package app.animation;

/**
 * An ad view that shows progress; ProgressRunnable passes position, total and fraction.
 */
public interface Progress {
    void setProgress(long position, long total, float fraction);
}
