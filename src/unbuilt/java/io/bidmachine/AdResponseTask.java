/*
 * Lazily supplies a log message about an ad response, chosen by the integer type given at
 * construction. get() hands the stored response to one of several static message builders on the
 * ad object, request, response and process-callback classes, or formats a short text itself.
 * Nothing is built until get() is called, so the cost is paid only when the message is used.
 */
package io.bidmachine;

import logging.MessageSupplier;

public final class AdResponseTask implements MessageSupplier {

    public final int type;
    public final AdResponse adResponse;

    public AdResponseTask(int type, AdResponse adResponse) {
        this.type = type;
        this.adResponse = adResponse;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                return AdObjectImpl.responseAttachedMessage(this.adResponse);
            case 1:
                return AdRequest.responseReceivedMessage(this.adResponse);
            case 2:
                return AdResponse.retainedMessage(this.adResponse);
            case 3:
                return AdResponse.releasedMessage(this.adResponse);
            case 4:
                return AdResponse.expiredMessage(this.adResponse);
            case 5:
                return AdResponse.destroyedMessage(this.adResponse);
            case 6:
                return AdResponse.loadedMessage(this.adResponse);
            case 7:
                return AdResponse.shownMessage(this.adResponse);
            case 8:
                return AdResponseAdProcessCallback.loadedMessage(this.adResponse);
            case 9:
                return AdResponseAdProcessCallback.shownMessage(this.adResponse);
            case 10:
                return AdResponseAdProcessCallback.impressionMessage(this.adResponse);
            case 11:
                return AdResponseAdProcessCallback.clickedMessage(this.adResponse);
            case 12:
                return AdResponseAdProcessCallback.finishedMessage(this.adResponse);
            case 13:
                return AdResponseAdProcessCallback.closedMessage(this.adResponse);
            case 14:
                return AdResponseAdProcessCallback.expiredMessage(this.adResponse);
            case 15:
                return AdResponseAdProcessCallback.destroyedMessage(this.adResponse);
            // Types 16 and 17, and any value outside 0 to 17, format the response's string form
            // directly; for example type 17 gives "store - " followed by adResponse.toString(),
            // and a null response prints as "store - null".
            case 16:
                return String.format("remove - %s", this.adResponse);
            case 17:
                return String.format("store - %s", this.adResponse);
            default:
                return String.format("receive - %s", this.adResponse);
        }
    }
}
