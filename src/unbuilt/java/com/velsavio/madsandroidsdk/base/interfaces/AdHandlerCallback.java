/*
 * Wraps one of six ABaseAdHandler notifications as a Kotlin Function0 so it can run later. The
 * selector fixed at construction picks the static notify method that invoke calls with the stored
 * handler.
 */
package com.velsavio.madsandroidsdk.base.interfaces;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call into ABaseAdHandler, picked by selector.
 */
public final class AdHandlerCallback implements Function0 {
    public final int selector;
    public final ABaseAdHandler handler;

    public AdHandlerCallback(ABaseAdHandler handler, int selector) {
        this.selector = selector;
        this.handler = handler;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 4 give load requested, show requested, clicked, closed and expired. Every
        // other value, not just 5, falls through to the impression notification.
        switch(this.selector){
            case 0:
                return ABaseAdHandler.notifyLoadRequested(this.handler);
            
            case 1:
                return ABaseAdHandler.notifyShowRequested(this.handler);
            
            case 2:
                return ABaseAdHandler.notifyAdClicked(this.handler);
            
            case 3:
                return ABaseAdHandler.notifyAdClosed(this.handler);
            
            case 4:
                return ABaseAdHandler.notifyAdExpired(this.handler);
            
            default:
                return ABaseAdHandler.notifyAdImpression(this.handler);
        }
    }
}
