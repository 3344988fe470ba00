/*
 * Pairs an ABaseAdHandler with one ABaseMediationAd so that the handler can load or show that ad
 * later when invoke is called.
 */
package com.velsavio.madsandroidsdk.base.interfaces;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call into ABaseAdHandler with a mediation ad, picked by selector.
 */
public final class MediationAdHandlerCallback implements Function0 {
    public final int selector;
    public final ABaseAdHandler handler;
    public final ABaseMediationAd ad;

    public MediationAdHandlerCallback(ABaseAdHandler handler, ABaseMediationAd ad, int selector) {
        this.selector = selector;
        this.handler = handler;
        this.ad = ad;
    }

    @Override
    public final Object invoke() {
        // Selector 0 loads the stored ad, and every other value shows it.
        switch(this.selector){
            case 0:
                return ABaseAdHandler.loadMediationAd(this.handler, this.ad);
            
            default:
                return ABaseAdHandler.showMediationAd(this.handler, this.ad);
        }
    }
}
