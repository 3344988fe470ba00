/*
 * Defers one of three ABaseBannersAdHandler banner notifications, each taking the stored
 * MediationAdInfo and text, until invoke runs. The selector chosen at construction decides which
 * notification fires, and invoke returns that method's result.
 */
package com.velsavio.madsandroidsdk.base.interfaces;

import com.velsavio.madsandroidsdk.base.MediationAdInfo;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call into ABaseBannersAdHandler with ad info and a text, picked by selector.
 */
public final class BannersAdHandlerInfoCallback implements Function0 {
    public final int selector;
    public final ABaseBannersAdHandler handler;
    public final MediationAdInfo info;
    public final String text;

    public BannersAdHandlerInfoCallback(ABaseBannersAdHandler handler, MediationAdInfo info, String text, int selector) {
        this.selector = selector;
        this.handler = handler;
        this.info = info;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        // 0 reports a banner load failure and 1 a banner show failure. Any other value, for
        // example 2 or -1, reports a banner event.
        switch(this.selector){
            case 0:
                return ABaseBannersAdHandler.notifyBannerLoadFailed(this.handler, this.info, this.text);
            
            case 1:
                return ABaseBannersAdHandler.notifyBannerShowFailed(this.handler, this.info, this.text);
            
            default:
                return ABaseBannersAdHandler.notifyBannerEvent(this.handler, this.info, this.text);
        }
    }
}
