/*
 * Listener event that carries a video size: kind 0 hands the size to a player listener, while kind
 * 1 copies it into a collector's pending track format when that format has no width yet. The
 * constructor used sets the kind, so the same size reaches either target.
 */
package app.media;

import analytics.AnalyticsCollector;
import analytics.AnalyticsEvent;
import app.core2.MixedHandler;
import common.ListenerEvent;
import video.VideoSize;

public final class ResultHandler implements ListenerEvent {
    public final int kind;
    public final VideoSize videoSize;

    public ResultHandler(VideoSize videoSize) {
        this.kind = 0;
        this.videoSize = videoSize;
    }

    /**
     * The event argument is not stored; only the kind 1 marker and the size are kept.
     */
    public ResultHandler(AnalyticsEvent event, VideoSize videoSize) {
        this.kind = 1;
        this.videoSize = videoSize;
    }

    @Override // common.ListenerEvent
    public final void invoke(Object obj) {
        switch (this.kind) {
            // Kind 0 expects a player listener as the argument.
            case 0:
                ((PlayerListener) obj).onVideoSize(this.videoSize);
                return;
            // Kind 1, or any kind other than 0, expects an analytics collector.
            default:
                AnalyticsCollector collector = (AnalyticsCollector) obj;
                MixedHandler handler = collector.pendingFormat;
                VideoSize videoSize = this.videoSize;
                // With no pending format there is nothing to update, so the size is dropped.
                if (handler != null) {
                    TrackFormat format = (TrackFormat) handler.primary;
                    // Only fill in the size when the pending format does not carry one yet.
                    if (format.width == -1) {
                        // A rebuilt format takes the new width and height and replaces the pending
                        // entry while keeping its secondary string, so the old format object is
                        // never changed.
                        TrackFormatBuilder builder = format.buildUpon();
                        builder.width = videoSize.width;
                        builder.height = videoSize.height;
                        collector.pendingFormat = new MixedHandler(15, new TrackFormat(builder), (String) handler.secondary);
                    }
                }
                int width = videoSize.width;
                return;
        }
    }
}
