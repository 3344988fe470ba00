/*
 * Defers showing or hiding a banners handler as a Function0. invoke calls
 * ABaseBannersAdHandler.showBanner for selector 0 and hideBanner for every other value, and
 * returns that call's result.
 */
package com.velsavio.madsandroidsdk.base.interfaces;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call into ABaseBannersAdHandler, picked by selector.
 */
public final class BannersAdHandlerCallback implements Function0 {
    public final int selector;
    public final ABaseBannersAdHandler handler;

    public BannersAdHandlerCallback(ABaseBannersAdHandler handler, int selector) {
        this.selector = selector;
        this.handler = handler;
    }

    @Override
    public final Object invoke() {
        switch(this.selector){
            case 0:
                return ABaseBannersAdHandler.showBanner(this.handler);
            
            default:
                return ABaseBannersAdHandler.hideBanner(this.handler);
        }
    }
}
