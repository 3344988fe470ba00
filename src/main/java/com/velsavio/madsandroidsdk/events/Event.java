package com.velsavio.madsandroidsdk.events;

import java.util.LinkedHashMap;

/**
 * The params of one event, keyed by EventParam or DatadogEventTag, in insertion order.
 */
public final class Event {
    public final LinkedHashMap<Enum<?>, Object> params = new LinkedHashMap<>();
}
