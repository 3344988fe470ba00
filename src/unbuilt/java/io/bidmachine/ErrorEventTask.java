/*
 * Lazily builds a log line for an error event sent to the server. Type 0 prints the event code
 * with the error's code and message, so event 3 with error code 5 and message "x" gives "(3-5) -
 * x" after the prefix; any other type prints the event code and the error's string form.
 */
package io.bidmachine;

import errors.SdkError;
import logging.MessageSupplier;

public final class ErrorEventTask implements MessageSupplier {

    public final int type;
    public final int eventCode;
    public final SdkError error;

    public ErrorEventTask(int eventCode, SdkError error, int type) {
        this.type = type;
        this.eventCode = eventCode;
        this.error = error;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                int errorCode = this.error.code;
                String errorMessage = this.error.message;
                return "Dispatching error event to server - (" + this.eventCode + "-" + errorCode + ") - " + errorMessage;
            default:
                return "Sending error event to server - " + this.eventCode + ", error - " + this.error;
        }
    }
}
