/*
 * Holds a player and a speed, and z passes both to the callback's onPlaybackSpeedChanged.
 */
package androidx.media2.player;

public final class k0_2 implements a1_2 {
    public final float b;
    public final MediaPlayer c;

    @Override
    public final void z(androidx.media2.common.SessionPlayer.PlayerCallback callback) {
        callback.onPlaybackSpeedChanged(this.c, this.b);
    }

    public k0_2(MediaPlayer player, float speed) {
        this.c = player;
        this.b = speed;
    }
}
