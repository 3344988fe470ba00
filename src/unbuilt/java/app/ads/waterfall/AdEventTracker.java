/*
 * Wraps an event configuration in a ComponentAdapter; WaterfallLoader casts its config back when
 * sending events.
 */
package app.ads.waterfall;

import io.bidmachine.protobuf.AdExtension;

import app.audio.ComponentAdapter;

public final class AdEventTracker extends ComponentAdapter implements EventTrackerContract {

    public AdEventTracker(AdExtension.EventConfiguration adExtension) {
        super(adExtension);
    }
}
