/*
 * Formats log messages with the base formatter and, when the SDK core reports test mode, puts
 * "(TEST MODE) " in front of the result; test mode is checked again for each message.
 */
package io.bidmachine;

import logformat.LogFormatter;
import logging.MessageSupplier;

public final class TestModeLogFormatter extends LogFormatter {

    @Override
    public final String formatMessage(Object object, String category, MessageSupplier message, Throwable tt) {
        String formatted = super.formatMessage(object, category, message, tt);
        if (SdkCore.getInstance().testMode) {
            return "(TEST MODE) ".concat(formatted);
        } else {
            return formatted;
        }
    }

}
