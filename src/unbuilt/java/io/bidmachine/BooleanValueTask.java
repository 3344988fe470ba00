/*
 * Lazily builds a log message for a privacy setting: type 0 uses the COPPA builder, type 1 the
 * GDPR-subject builder and any other type the consent builder, each given the stored Boolean.
 */
package io.bidmachine;

import logging.MessageSupplier;

public final class BooleanValueTask implements MessageSupplier {

    public final int type;
    public final Boolean value;

    public BooleanValueTask(int type, Boolean value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                return BidMachine.coppaMessage(this.value);
            case 1:
                return BidMachine.subjectToGdprMessage(this.value);
            default:
                return BidMachine.consentMessage(this.value);
        }
    }

}
