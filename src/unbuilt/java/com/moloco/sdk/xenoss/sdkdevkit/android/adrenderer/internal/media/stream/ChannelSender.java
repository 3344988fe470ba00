/*
 * Wraps a ProducerScope as a one-argument function whose kind value decides how the incoming
 * object is cast before it is handed to the scope's f.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.channels.ProducerScope;

public final class ChannelSender implements Function1 {
    public final int kind;
    public final ProducerScope scope;

    public ChannelSender(ProducerScope producerScope, int i) {
        this.kind = i;
        this.scope = producerScope;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            // Kind 0 expects a StreamUpdate, and every other kind expects a FontProvider; an
            // argument of the wrong type throws ClassCastException.
            case 0:
                scope.f((StreamUpdate) obj);
                return Unit.INSTANCE;
            default:
                this.scope.f((FontProvider) obj);
                return Unit.INSTANCE;
        }
    }
}
