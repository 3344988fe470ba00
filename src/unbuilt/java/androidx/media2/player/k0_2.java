package androidx.media2.player;

/**
 * Reports a playback speed change for player c to a callback.
 */
public final class k0_2 implements a1_2 {
    public final float b;
    public final b1_2 c;

    @Override
    public final void z(androidx.media2.common.e_2 callback) {
        callback.onPlaybackSpeedChanged(this.c, this.b);
    }

    public k0_2(b1_2 player, float speed) {
        this.c = player;
        this.b = speed;
    }
}
