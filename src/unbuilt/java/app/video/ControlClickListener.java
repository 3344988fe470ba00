/*
 * One click listener class serves two media controls, selected by an action code. Code 0 requests
 * and starts playback, and any other value toggles mute on the MediaView.
 */
package app.video;

import android.media.MediaPlayer;
import android.view.View;

public final class ControlClickListener implements View.OnClickListener {
    public final int action;
    public final MediaView player;

    public ControlClickListener(MediaView mediaView, int i) {
        this.action = i;
        this.player = mediaView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        MediaView mediaView = this.player;
        switch (i) {
            case 0:
                // The request flag is set before start, so the view already records that play was
                // asked for while it starts.
                mediaView.playRequested = true;
                mediaView.start();
                return;
            default:
                // Mute toggling is ignored until the view is ready. The muted flag flips even when
                // no MediaPlayer exists, so the flag and the icon stay in step.
                if (mediaView.isReady()) {
                    if (mediaView.muted) {
                        MediaPlayer mediaPlayer = mediaView.mediaPlayer;
                        if (mediaPlayer != null) {
                            mediaPlayer.setVolume(1.0f, 1.0f);
                        }
                        mediaView.muted = false;
                    } else {
                        MediaPlayer mediaPlayer2 = mediaView.mediaPlayer;
                        if (mediaPlayer2 != null) {
                            mediaPlayer2.setVolume(0.0f, 0.0f);
                        }
                        mediaView.muted = true;
                    }
                    // The icon refresh runs after the flag change, so it shows the new muted
                    // value.
                    mediaView.updateVolumeIcon();
                    return;
                }
                return;
        }
    }
}
