package com.velsavio.madsandroidsdk.base.interfaces;

import com.inmobi.media.Ph;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call with a boolean flag on either a banners handler or an InMobi object, picked by selector.
 */
public final class BannersHandlerFlagCallback implements Function0 {
    /**
     * Selector 0 needs target to be an ABaseBannersAdHandler; any other value needs a Ph.
     */
    public final int selector;
    public final Object target;
    public final boolean flag;

    public BannersHandlerFlagCallback(int selector, Object target, boolean flag) {
        this.selector = selector;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        // The casts are unchecked here; a target of the wrong type throws ClassCastException when
        // invoked.
        switch(this.selector){
            case 0:
                return ABaseBannersAdHandler.setBannerVisible((ABaseBannersAdHandler) this.target, this.flag);
            
            default:
                return Ph.a((Ph) this.target, this.flag);
        }
    }
}
