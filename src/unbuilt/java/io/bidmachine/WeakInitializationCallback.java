/*
 * Network initialization callback that holds its NetworkInitializer only weakly, so once the
 * initializer is collected both callbacks do nothing. On success it logs, then finishes or clears
 * the header-bidding initialization tracking event depending on the adapter type, and removes the
 * initializer from the pending set. On failure it passes the error to the initializer's fail.
 */
package io.bidmachine;

import androidx.annotation.NonNull;

import logging.ErrorReporter;
import tracking.TrackEventInfo;

import java.lang.ref.WeakReference;

public final class WeakInitializationCallback implements InternalNetworkInitializationCallback {

    /**
     * The WeakReference lets the initializer be collected even while something still holds this
     * callback.
     */
    public final WeakReference<NetworkInitializer> listenerRef;

    public WeakInitializationCallback(@NonNull NetworkInitializer listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public final void onSuccess(@NonNull NetworkAdapter networkAdapter) {
        NetworkInitializer listener = listenerRef.get();
        if (listener != null) {
            String tag = listener.networkName;
            ErrorReporter.log(tag, new NetworkInitializationTask(networkAdapter, 2));
            // Only a HeaderBiddingAdapter finishes the tracking event with the network name; for
            // any other adapter the event is cleared instead.
            if (networkAdapter instanceof HeaderBiddingAdapter) {
                TrackEventInfo eventInfo = new TrackEventInfo();
                eventInfo.networkName = tag;
                listener.tracker.eventFinish(TrackEventType.HeaderBiddingNetworkInitialize,
                        null,
                        eventInfo,
                        null
                );
            } else {
                listener.tracker.clearEvent(TrackEventType.HeaderBiddingNetworkInitialize);
            }
            // Removed only on success, since onFail in this class does not touch
            // pendingInitializers.
            NetworkInitializer.pendingInitializers.remove(listener);
        }
    }

    @Override
    public final void onFail(@NonNull NetworkAdapter networkAdapter, @NonNull String error) {
        NetworkInitializer listener = listenerRef.get();
        if (listener != null) {
            listener.fail(error);
        }
    }
}
