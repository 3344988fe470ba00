/*
 * Handles the outcome of a deep-link launch for a named component. On success, the manager, name
 * and result are handed to a block started through BuildersKt in the render state's scope, using
 * the renderer's dispatcher. Afterwards the manager's listener, if one is set, is told that
 * loading finished. Errors are only logged.
 */
package app.widget;

import app.vast.AdRenderState;
import deeplink.DeepLinkResult;
import deeplink.LaunchCallback;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import logging.Log2;

public final class ResultCallback implements LaunchCallback {

    public final ViewManager manager;
    public final String name;

    public ResultCallback(ViewManager viewManager, String name) {
        this.manager = viewManager;
        this.name = name;
    }

    @Override
    public final void onResult(Object obj) {
        DeepLinkResult result = (DeepLinkResult) obj;
        ViewManager manager = this.manager;
        AdRenderState renderState = manager.renderState;
        // Only a successful result starts the follow-up work; a failed one skips straight to the
        // listener.
        if (result.success) {
            CoroutineScope state = renderState.getState();
            BuildersKt.c(state, renderState.renderer.getDispatcher(), null,
                    new com.moloco.sdk.internal.publisher.w_2(manager, this.name, null, result, 6), 2);
        }
        // This step runs once the block has been started, not once it has finished, and it also
        // runs when success is false.
        ViewListener listener = manager.listener;
        if (listener != null) {
            listener.onLoaded();
        }
    }

    @Override
    public final void onError(Throwable th) {
        // Errors are logged only; the listener is not notified.
        Log2.error(th);
    }
}
