/*
 * Holds five constructor values and returns them from the AdUnitConfig getters. It does not
 * override getLoadTimeout or getRetryLimit, so those keep the interface defaults of 0. toString
 * shows the timeout and floors for logging.
 */
package com.velsavio.madsandroidsdk.config;

import java.util.List;

public final class AdUnitConfigImpl implements AdUnitConfig {
    /**
     * Timeout in milliseconds, returned unchanged by getTimeout and shown in seconds by toString.
     */
    public final long timeoutMillis;

    public final List priceFloors;

    public final String amazonAdUnitId;

    public final String adUnitId;

    public final String placementId;

    public AdUnitConfigImpl(long timeoutMillis, List priceFloors, String amazonAdUnitId, String adUnitId, String placementId) {
        this.timeoutMillis = timeoutMillis;
        this.priceFloors = priceFloors;
        this.amazonAdUnitId = amazonAdUnitId;
        this.adUnitId = adUnitId;
        this.placementId = placementId;
    }

    @Override // com.velsavio.madsandroidsdk.config.AdUnitConfig
    public long getTimeout() {
        return this.timeoutMillis;
    }

    @Override // com.velsavio.madsandroidsdk.config.AdUnitConfig
    public String getAdUnitId() {
        return this.adUnitId;
    }

    @Override // com.velsavio.madsandroidsdk.config.AdUnitConfig
    public List getPriceFloors() {
        return this.priceFloors;
    }

    @Override // com.velsavio.madsandroidsdk.config.AdUnitConfig
    public String getPlacementId() {
        return this.placementId;
    }

    @Override // com.velsavio.madsandroidsdk.config.AdUnitConfig
    public String getAmazonAdUnitId() {
        return this.amazonAdUnitId;
    }

    @Override
    public String toString() {
        List priceFloors = getPriceFloors();
        // Dividing by 1000.0d keeps the fraction, so 2500 prints as 2.5s; a null floor list prints
        // as an empty list, [].
        return "timeout: " + (this.timeoutMillis / 1000.0d) + "s, floors: " + (priceFloors != null ? priceFloors : kotlin.collections.CollectionsKt.emptyList());
    }
}
