package app.animation;

/**
 * An ad view whose sound can be switched off and on; MuteRunnable passes the value as given.
 */
public interface Mutable {
    void mute(Integer value);

    void unmute(Integer value);
}
