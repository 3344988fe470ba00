/*
 * Expiration task that holds its listener only through a weak reference, so a pending task does
 * not by itself keep the listener reachable.
 */
package io.bidmachine;

import java.lang.ref.WeakReference;

import scheduling.ExpirationTask;

public final class WeakListenerTask extends ExpirationTask {

    public final WeakReference<ExpirationHandler.Listener> listenerRef;

    public WeakListenerTask(ExpirationHandler.Listener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

}
