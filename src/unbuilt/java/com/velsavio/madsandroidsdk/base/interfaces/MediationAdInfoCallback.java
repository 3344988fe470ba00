/*
 * Binds an ABaseAdHandler to a MediationAdInfo so that a loaded or shown notification for that ad
 * can be sent later through Function0.invoke.
 */
package com.velsavio.madsandroidsdk.base.interfaces;

import com.velsavio.madsandroidsdk.base.MediationAdInfo;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call into ABaseAdHandler with ad info, picked by selector.
 */
public final class MediationAdInfoCallback implements Function0 {
    public final int selector;
    public final ABaseAdHandler handler;
    public final MediationAdInfo info;

    public MediationAdInfoCallback(ABaseAdHandler handler, MediationAdInfo info, int selector) {
        this.selector = selector;
        this.handler = handler;
        this.info = info;
    }

    @Override
    public final Object invoke() {
        // Selector 0 reports the ad as loaded. Any other value, such as 1, reports it as shown.
        switch(this.selector){
            case 0:
                return ABaseAdHandler.notifyAdLoaded(this.handler, this.info);
            
            default:
                return ABaseAdHandler.notifyAdShown(this.handler, this.info);
        }
    }
}
