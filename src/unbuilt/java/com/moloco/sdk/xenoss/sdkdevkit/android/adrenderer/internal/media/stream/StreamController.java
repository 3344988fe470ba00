/*
 * Keeps a current state, which starts as the given initializer and is replaced on each publish,
 * and passes each new value to sendCallback when one is set; events is a flow built once in the
 * constructor.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream;

import loading.AmazonBannerLoadCallback;

import app.painter.SuspendTaskRunner;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class StreamController {
    public AmazonBannerLoadCallback emitter;
    public ChannelSender listener;
    public EventTrackerContract state;
    public ChannelSender sendCallback;

    public StreamController(BidMachineInitializer bidMachineInitializer) {
        this.state = bidMachineInitializer;
        this.events = FlowKt.e(new SuspendTaskRunner(this, null, 17));
    }

    public final Flow events;

    public final void publish(FontProvider fontProvider) {
        // The state is replaced even when no callback is set, so the latest value is kept while
        // nothing listens.
        this.state = fontProvider;
        ChannelSender channelSender = this.sendCallback;
        if (channelSender != null) {
            channelSender.invoke(fontProvider);
        }
    }
}
