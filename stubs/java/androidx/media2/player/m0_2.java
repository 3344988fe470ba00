// Stand-in for androidx.media2 (not served from the registries reached here); only the members the
// newsfeed video player calls, under the names the recovered code uses, backed by the platform's
// android.media.MediaPlayer.
package androidx.media2.player;

/** Command: prepares the item; once prepared the player reports buffering state 1 (playable). */
public final class m0_2 implements Runnable {
    private final MediaPlayer player;
    private final android.media.MediaPlayer platform;

    public m0_2(MediaPlayer player, android.media.MediaPlayer platform) {
        this.player = player;
        this.platform = platform;
    }

    @Override
    public void run() {
        try {
            platform.prepareAsync();
        } catch (IllegalStateException e) {
            player.error(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }
}
