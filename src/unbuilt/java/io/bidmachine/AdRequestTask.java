/*
 * Lazily builds a log message for an ad request: get() picks the builder by type, with 0 giving
 * the request message and any other value the request error message, both built from the stored
 * request and response supplier.
 */
package io.bidmachine;

import logging.MessageSupplier;

public final class AdRequestTask implements MessageSupplier {

    public final int type;
    public final AdRequest adRequest;
    public final MessageSupplier adResponse;

    public AdRequestTask(AdRequest adRequest, MessageSupplier adRequestAdResponse, int type) {
        this.type = type;
        this.adRequest = adRequest;
        this.adResponse = adRequestAdResponse;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 0:
                return AdRequest.requestMessage(adRequest, adResponse);
            default:
                return AdRequest.requestErrorMessage(adRequest, adResponse);
        }
    }

}
