/*
 * Holds an ABaseAdHandler, a MediationAdInfo and a String so that one of five ABaseAdHandler
 * notifications can run later through invoke. The selector fixed at construction chooses which,
 * and info and text are passed unchanged as the second and third arguments.
 */
package com.velsavio.madsandroidsdk.base.interfaces;

import com.velsavio.madsandroidsdk.base.MediationAdInfo;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call into ABaseAdHandler with ad info and a text, picked by selector.
 */
public final class AdHandlerInfoStringCallback implements Function0 {
    public final int selector;
    public final ABaseAdHandler handler;
    public final MediationAdInfo info;
    public final String text;

    public AdHandlerInfoStringCallback(ABaseAdHandler handler, MediationAdInfo info, String text, int selector) {
        this.selector = selector;
        this.handler = handler;
        this.info = info;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        // 0 is load failed, 1 show failed, 2 revenue and 3 rewarded. Any other selector, negatives
        // included, sends a general ad event.
        switch(this.selector){
            case 0:
                return ABaseAdHandler.notifyLoadFailed(this.handler, this.info, this.text);
            
            case 1:
                return ABaseAdHandler.notifyShowFailed(this.handler, this.info, this.text);
            
            case 2:
                return ABaseAdHandler.notifyAdRevenue(this.handler, this.info, this.text);
            
            case 3:
                return ABaseAdHandler.notifyAdRewarded(this.handler, this.info, this.text);
            
            default:
                return ABaseAdHandler.notifyAdEvent(this.handler, this.info, this.text);
        }
    }
}
