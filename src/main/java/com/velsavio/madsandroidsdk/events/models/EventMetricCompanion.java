/*
 * Hands out MetricType's serializer by reading its cachedSerializer value.
 */
package com.velsavio.madsandroidsdk.events.models;

import kotlinx.serialization.KSerializer;

public final class EventMetricCompanion {
    public KSerializer<MetricType> serializer() {
        return MetricType.cachedSerializer.getValue();
    }
}
