/*
 * Defers one of three timing-related state changes on a single ABaseMediationAd until invoke runs.
 */
package com.velsavio.madsandroidsdk.base.interfaces;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call into ABaseMediationAd, picked by selector.
 */
public final class MediationAdStateCallback implements Function0 {
    public final int selector;
    public final ABaseMediationAd ad;

    public MediationAdStateCallback(ABaseMediationAd ad, int selector) {
        this.selector = selector;
        this.ad = ad;
    }

    @Override
    public final Object invoke() {
        // 0 handles a load timeout and 1 a show timeout. Every other selector value handles
        // expiration.
        switch(this.selector){
            case 0:
                return ABaseMediationAd.handleLoadTimeout(this.ad);
            
            case 1:
                return ABaseMediationAd.handleShowTimeout(this.ad);
            
            default:
                return ABaseMediationAd.handleExpiration(this.ad);
        }
    }
}
