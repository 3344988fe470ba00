/*
 * Passes an Android MeasurementManager straight to the MeasurementApi superclass, adding no
 * behaviour.
 */
package app.measurement;

import android.adservices.measurement.MeasurementManager;

public final class MeasurementApiImpl extends MeasurementApi {
    public MeasurementApiImpl(MeasurementManager measurementManager) {
        super(measurementManager);
    }
}
