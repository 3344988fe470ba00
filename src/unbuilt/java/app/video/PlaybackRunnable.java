/*
 * Runnable whose mode selects one of four actions on a MediaView: full stop and cleanup, state
 * reset, progress update with timer cancellation, or start. ProgressTrackerTask posts modes 2 and
 * 3 to the UI thread.
 */
package app.video;

import java.util.Timer;

import ko.ScrollKey;
import ko.ScrollKeyImpl;

import nl.FontInfo;
import nl.PlayerEventListener;

import el.ErrorReporter;

public final class PlaybackRunnable implements Runnable {
    public final int mode;
    public final MediaView player;

    public PlaybackRunnable(MediaView mediaView, int i) {
        this.mode = i;
        this.player = mediaView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MediaView mediaView;
        MediaView mediaView2;
        MediaView mediaView3;
        switch (this.mode) {
            // Mode 0 clears the play request, resets the view and sets state 1, then cancels the
            // timer, marks the view released and notifies the callback's listener with STOPPED.
            case 0:
                mediaView3 = this.player;
                try {
                    mediaView3.playRequested = false;
                    mediaView3.resetState();
                    mediaView3.setState(1);
                    Timer timer = mediaView3.timer;
                    if (timer != null) {
                        timer.cancel();
                    }
                    // The reference is cleared after cancel because a cancelled Timer cannot
                    // schedule new tasks.
                    mediaView3.timer = null;
                    // Once released is set, any later ProgressTrackerTask run calls stop instead
                    // of tracking progress.
                    mediaView3.released = true;
                    mediaView3.isPlayingStarted = false;
                    ScrollKey scrollKey = mediaView3.callback;
                    if (scrollKey != null) {
                        PlayerEventListener listener = ((ScrollKeyImpl) scrollKey).listener;
                        if (listener != null) {
                            listener.onEvent(FontInfo.STOPPED);
                        }
                    }
                    return;
                } catch (Exception e) {
                    // Exceptions during cleanup are logged rather than rethrown, so the posting
                    // thread is not interrupted.
                    ErrorReporter.logException(e);
                    return;
                }
            case 1:
                mediaView2 = this.player;
                mediaView2.getClass();
                mediaView2.resetState();
                return;
            case 2:
                mediaView = this.player;
                mediaView.update();
                // The tracking timer is cancelled only while timerActive is set; otherwise only
                // the update runs and the timer keeps firing.
                if (mediaView.timerActive) {
                    Timer timer2 = mediaView.timer;
                    if (timer2 != null) {
                        timer2.cancel();
                    }
                    mediaView.timer = null;
                    return;
                }
                return;
            // Mode 3 and any other unlisted mode start playback.
            default:
                mediaView3 = this.player;
                mediaView3.start();
                return;
        }
    }
}
