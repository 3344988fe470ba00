/*
 * Bundles how content loads together with its queue, pipeline, decoder, TrackInfo settings,
 * orientation, Keyframe and player, each stored as passed.
 */
package ads.render;

import androidx.media2.player.i0_2;
import decoding.Decoder;
import java.util.HashMap;
import java.util.LinkedList;
import playback.Pipeline;

public final class PlaybackConfig {
    public final LoadMode loadMode;
    public final LinkedList queue;
    public final Pipeline pipeline;
    public final Decoder decoder;
    public final TrackInfo settings;
    public final Orientation orientation;
    public final Keyframe keyframe;
    public final i0_2 player;

    public PlaybackConfig(LoadMode loadMode, LinkedList queue, Pipeline pipeline, Decoder decoder, TrackInfo settings, Orientation orientation, Keyframe keyframe, i0_2 player, HashMap extras) {
        // Only the decoder is null-checked, by getClass throwing NullPointerException; every other
        // argument may be null.
        decoder.getClass();
        this.loadMode = loadMode;
        this.queue = queue;
        this.pipeline = pipeline;
        this.decoder = decoder;
        this.settings = settings;
        this.orientation = orientation;
        this.keyframe = keyframe;
        this.player = player;
    }
}
