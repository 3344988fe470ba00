// Stand-in for androidx.media2 (not served from the registries reached here); only the members the
// newsfeed video player calls, under the names the recovered code uses, backed by the platform's
// android.media.MediaPlayer.
package androidx.media2.player;

import android.content.Context;
import android.util.Log;

import androidx.media2.common.MediaItem;
import androidx.media2.common.SessionPlayer;

/**
 * The player. h: lock; k: closed; i: state (0 idle, 1 paused, 2 playing); e: the platform player.
 * N sets the volume, l plays, v runs a queued command, x reports a call after close.
 */
public class MediaPlayer extends SessionPlayer {
    public final Object h = new Object();
    public boolean k;
    public int i;
    public final android.media.MediaPlayer e = new android.media.MediaPlayer();
    MediaItem item;

    public MediaPlayer(Context context) {
        e.setOnPreparedListener(mp -> {
            synchronized (h) {
                i = 1;
            }
            notifyCallbacks(cb -> cb.onBufferingStateChanged(this, item, 1));
        });
        e.setOnInfoListener((mp, what, extra) -> {
            notifyCallbacks(cb -> {
                if (cb instanceof PlayerCallback) ((PlayerCallback) cb).onInfo(this, item, what, extra);
            });
            return true;
        });
        e.setOnErrorListener((mp, what, extra) -> {
            error(what, extra);
            return true;
        });
        e.setOnCompletionListener(mp -> {
            synchronized (h) {
                i = 1;
            }
            notifyCallbacks(cb -> cb.onPlaybackCompleted(this));
        });
    }

    void error(int what, int extra) {
        synchronized (h) {
            i = 0;
        }
        notifyCallbacks(cb -> {
            if (cb instanceof PlayerCallback) ((PlayerCallback) cb).onError(this, item, what, extra);
        });
    }

    public void v(Runnable command) {
        command.run();
    }

    public static void x() {
        Log.w("MediaPlayer", "API call after close() is ignored");
    }

    public void N(float volume) {
        e.setVolume(volume, volume);
    }

    public void l() {
        e.start();
        synchronized (h) {
            i = 2;
        }
    }

    @Override
    public void close() {
        synchronized (h) {
            if (k) return;
            k = true;
            i = 0;
        }
        e.release();
    }

    public abstract static class PlayerCallback extends SessionPlayer.PlayerCallback {
        public void onInfo(MediaPlayer player, MediaItem item, int what, int extra) {
        }

        public void onError(MediaPlayer player, MediaItem item, int what, int extra) {
        }
    }
}
