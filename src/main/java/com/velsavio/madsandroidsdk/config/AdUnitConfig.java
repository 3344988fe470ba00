/*
 * Exposes an ad unit's ids, placement and timeout; load timeout, price floors and retry limit fall
 * back to 0, null and 0 unless overridden.
 */
package com.velsavio.madsandroidsdk.config;

import java.util.List;

public interface AdUnitConfig {
    String getAdUnitId();

    String getAmazonAdUnitId();

    default long getLoadTimeout() {
        return 0L;
    }

    String getPlacementId();

    default List getPriceFloors() {
        return null;
    }

    default int getRetryLimit() {
        return 0;
    }

    long getTimeout();
}
