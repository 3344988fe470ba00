// Stand-in for androidx.media2 (not served from the registries reached here); only the members the
// newsfeed video player calls, under the names the recovered code uses, backed by the platform's
// android.media.MediaPlayer.
package androidx.media2.common;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** A player with callbacks, each run on the executor it was registered with. */
public abstract class SessionPlayer implements AutoCloseable {
    private final List<Object[]> callbacks = new ArrayList<>();

    public void registerPlayerCallback(Executor executor, PlayerCallback callback) {
        synchronized (callbacks) {
            callbacks.add(new Object[]{executor, callback});
        }
    }

    public void unregisterPlayerCallback(PlayerCallback callback) {
        synchronized (callbacks) {
            callbacks.removeIf(c -> c[1] == callback);
        }
    }

    /** Hands the event to each registered callback on its executor. */
    protected void notifyCallbacks(java.util.function.Consumer<PlayerCallback> event) {
        List<Object[]> copy;
        synchronized (callbacks) {
            copy = new ArrayList<>(callbacks);
        }
        for (Object[] c : copy) {
            ((Executor) c[0]).execute(() -> event.accept((PlayerCallback) c[1]));
        }
    }

    public abstract static class PlayerCallback {
        public void onPlaybackCompleted(SessionPlayer player) {
        }

        /** state 1: buffering and playable. */
        public void onBufferingStateChanged(SessionPlayer player, MediaItem item, int state) {
        }

        public void onPlaybackSpeedChanged(SessionPlayer player, float playbackSpeed) {
        }
    }

    /** A track of the current item: id, type, format and whether it can be selected. */
    public static class TrackInfo {
        private final int id;
        private final int trackType;
        private final android.media.MediaFormat format;
        private final boolean selectable;

        public TrackInfo(int id, int trackType, android.media.MediaFormat format, boolean selectable) {
            this.id = id;
            this.trackType = trackType;
            this.format = format;
            this.selectable = selectable;
        }
    }
}
