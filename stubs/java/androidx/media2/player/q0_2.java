// Stand-in for androidx.media2 (not served from the registries reached here); only the members the
// newsfeed video player calls, under the names the recovered code uses, backed by the platform's
// android.media.MediaPlayer.
package androidx.media2.player;

import androidx.media2.common.MediaItem;
import androidx.media2.common.UriMediaItem;

/** Command: sets the item to play (the platform player's data source). */
public final class q0_2 implements Runnable {
    private final MediaPlayer player;
    private final android.media.MediaPlayer platform;
    private final MediaItem item;

    public q0_2(MediaPlayer player, android.media.MediaPlayer platform, MediaItem item) {
        this.player = player;
        this.platform = platform;
        this.item = item;
    }

    @Override
    public void run() {
        player.item = item;
        try {
            platform.setDataSource(((UriMediaItem) item).getUri().toString());
        } catch (Exception e) {
            player.error(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
        }
    }
}
