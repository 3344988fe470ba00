/*
 * Hands out DatadogEventTag's serializer by reading its cachedSerializer value.
 */
package com.velsavio.madsandroidsdk.events.models;

import kotlinx.serialization.KSerializer;

public final class EventTagCompanion {
    public KSerializer<DatadogEventTag> serializer() {
        return DatadogEventTag.cachedSerializer.getValue();
    }
}
