/*
 * Lazily supplies a log message for a tracking failure: types 0, 1 and 2 use the request-failed,
 * load-failed and show-failed builders, and any other type gives "Dispatching tracking fail to
 * server - " followed by the error's string form.
 */
package io.bidmachine;

import errors.SdkError;
import logging.MessageSupplier;

public final class TrackingFailTask implements MessageSupplier {

    public final int type;
    public final SdkError error;

    public TrackingFailTask(SdkError error, int type) {
        this.type = type;
        this.error = error;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                return AdRequest.requestFailedMessage(this.error);
            case 1:
                return AdResponseAdProcessCallback.loadFailedMessage(this.error);
            case 2:
                return AdResponseAdProcessCallback.showFailedMessage(this.error);
            default:
                return "Dispatching tracking fail to server - " + this.error;
        }
    }

}
