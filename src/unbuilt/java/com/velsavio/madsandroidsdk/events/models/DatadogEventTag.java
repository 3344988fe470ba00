package com.velsavio.madsandroidsdk.events.models;

import annotations.SerializeWith;

import app.painter.CallbackAction;

import kotlinx.serialization.KSerializer;

import lazy.Lazy2;
import lazy.LazyHolder;
import lazy.LazyMode;

import org.jetbrains.annotations.NotNull;

/**
 * Serialized as the value string through DatadogEventTagSerializer. Its parse switch must list
 * every constant's value exactly, including the mixed case of adFormat.
 */
@SerializeWith(with = DatadogEventTagSerializer.class)
public enum DatadogEventTag {

    BundleId("bundleid"),
    ClientVersion("clientversion"),
    AppKey("appkey"),
    Mediator("mediator"),
    AdFormat("adFormat"),
    AdUnit("adunit"),
    AdUnitType("adunittype"),
    Network("network"),
    /**
     * Sent as pbfloorpercentage, which is not derived from the constant name.
     */
    PostBidPercentage("pbfloorpercentage"),
    Cached("cached"),
    Segment("segment");

    @NotNull
    public static final EventTagCompanion Companion = new EventTagCompanion();
    public static final Lazy2 cachedSerializer = LazyHolder.lazy(LazyMode.PUBLICATION, new CallbackAction(16));

    public final String value;

    DatadogEventTag(String type) {
        this.value = type;
    }

    public static final KSerializer serializer() {
        return new DatadogEventTagSerializer();
    }
}
