/*
 * LazyMessage that builds its bid-token log text only when get is called, reading the token id at
 * that moment. Type 0 gives "BidTokenId - " plus the id, and any other type gives "BidToken
 * expired - " plus the id.
 */
package io.bidmachine;

import androidx.annotation.NonNull;

import lazy.LazyMessage;
import text.ComposerUtils;

public final class BidTokenLogMessage implements LazyMessage {

    public final int type;
    public final BidToken target;

    public BidTokenLogMessage(@NonNull BidToken target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 0:
                return ComposerUtils.concat("BidTokenId - ", target.getId());
            default:
                return ComposerUtils.concat("BidToken expired - ", target.getId());
        }
    }
}
