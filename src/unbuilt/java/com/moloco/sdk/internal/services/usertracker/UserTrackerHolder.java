/*
 * Holds one TrackingService; the constructor's getClass call throws NullPointerException on null.
 */
package com.moloco.sdk.internal.services.usertracker;

import com.moloco.sdk.internal.services.TrackingService;

public final class UserTrackerHolder {
    public final TrackingService service;

    public UserTrackerHolder(TrackingService service) {
        service.getClass();
        this.service = service;
    }
}
