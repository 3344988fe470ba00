/*
 * Wraps an ad process callback in a CallbackHolder so that it can be passed wherever an
 * AdEventListener is expected.
 */
package io.bidmachine;

import callback.CallbackHolder;
import process.AdEventListener;

public final class ProcessCallbackWrapper extends CallbackHolder implements AdEventListener {

    public ProcessCallbackWrapper(AdProcessCallback delegate) {
        super(delegate);
    }

}
