/*
 * Lists the tag keys that can be attached to events, each paired with the exact string kept in
 * value. DatadogEventTagSerializer writes that string and maps it back through its own switch, so
 * the two lists must change together.
 */
package com.velsavio.madsandroidsdk.events.models;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

import org.jetbrains.annotations.NotNull;

@Serializable(with = DatadogEventTagSerializer.class)
public enum DatadogEventTag {

    BundleId("bundleid"),
    ClientVersion("clientversion"),
    AppKey("appkey"),
    Mediator("mediator"),
    /**
     * The camel-case "adFormat" is matched exactly on decode, so "adformat" would not parse.
     */
    AdFormat("adFormat"),
    AdUnit("adunit"),
    AdUnitType("adunittype"),
    Network("network"),
    PostBidPercentage("pbfloorpercentage"),
    Cached("cached"),
    Segment("segment");

    @NotNull
    public static final EventTagCompanion Companion = new EventTagCompanion();
    /**
     * Holds one serializer built on first access; PUBLICATION mode may let racing threads each
     * build one, but every reader sees the first value stored. serializer() itself returns a new
     * instance on every call.
     */
    public static final Lazy<KSerializer<DatadogEventTag>> cachedSerializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, DatadogEventTag::serializer);

    public final String value;

    DatadogEventTag(String type) {
        this.value = type;
    }

    public static final KSerializer<DatadogEventTag> serializer() {
        return new DatadogEventTagSerializer();
    }
}
