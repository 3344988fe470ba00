/*
 * Timer task that checks a MediaView on each run. It stops the view once it is released, and posts
 * a mode 2 update to the UI thread when the view is off screen or unfocused. Otherwise it reports
 * playback quartile milestones and posts a mode 3 start.
 */
package app.video;

import android.graphics.Rect;
import android.media.MediaPlayer;

import app.media.AdResponseInfo;

import el.ErrorReporter;

import el.UrlValidator;

import java.util.TimerTask;

import nl.TrackingEvent;

public final class ProgressTrackerTask extends TimerTask {
    public final MediaView player;

    public ProgressTrackerTask(MediaView mediaView) {
        this.player = mediaView;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        try {
            // A released view is stopped here and not tracked any further.
            if (this.player.released) {
                this.player.stop();
                return;
            }
            boolean globalVisibleRect = this.player.getGlobalVisibleRect(new Rect());
            boolean shown = this.player.isShown();
            boolean hasWindowFocus = this.player.hasWindowFocus();
            // The view counts as on screen only if it has a visible rectangle, is shown and its
            // window has focus; if any check fails, mode 2 goes to the UI thread.
            if (!(globalVisibleRect && shown && hasWindowFocus)) {
                UrlValidator.runOnUiThread(new PlaybackRunnable(this.player, 2));
                return;
            }
            try {
                MediaPlayer mediaPlayer = this.player.mediaPlayer;
                if (mediaPlayer != null && this.player.isReady() && !this.player.released && mediaPlayer.isPlaying()) {
                    // The duration is read once and cached; if it is still 0, tracking is skipped
                    // for this tick.
                    if (this.player.duration == 0) {
                        this.player.duration = mediaPlayer.getDuration();
                    }
                    if (this.player.duration != 0) {
                        // Progress is a whole percent; for example, a position of 7500 ms in a
                        // 30000 ms video gives 25.
                        int progress = mediaPlayer.getCurrentPosition() * 100 / this.player.duration;
                        int quartile = this.player.quartile;
                        // Each quarter of the playback is reported once
                        if (progress >= quartile * 25) {
                            // Only one milestone fires per tick. A jump from 0 to 60 percent
                            // reports start now, then firstQuartile and midpoint on the next two
                            // ticks.
                            if (quartile == 0) {
                                ErrorReporter.logLazy(new AdResponseInfo(progress, 5));
                                this.player.trackEvent(TrackingEvent.start);
                            } else if (quartile == 1) {
                                ErrorReporter.logLazy(new AdResponseInfo(progress, 6));
                                this.player.trackEvent(TrackingEvent.firstQuartile);
                            } else if (quartile == 2) {
                                ErrorReporter.logLazy(new AdResponseInfo(progress, 7));
                                this.player.trackEvent(TrackingEvent.midpoint);
                            } else if (quartile == 3) {
                                ErrorReporter.logLazy(new AdResponseInfo(progress, 8));
                                this.player.trackEvent(TrackingEvent.thirdQuartile);
                            }
                            // Once quartile reaches 4, the check needs 100 percent, and when that
                            // is met the counter only increments, with no event.
                            this.player.quartile++;
                        }
                    }
                }
                // This runs on every visible tick, even when nothing is playing, and posts mode 3,
                // which calls start.
                ErrorReporter.log("MediaView is on screen");
                UrlValidator.runOnUiThread(new PlaybackRunnable(this.player, 3));
            } catch (IllegalStateException e) {
                this.player.stop();
            }
        } catch (Throwable e) {
            this.player.stop();
        }
    }
}
