package com.velsavio.madsandroidsdk.events.models;

import annotations.SerializeWith;

import app.painter.CallbackAction;

import kotlinx.serialization.KSerializer;

import lazy.Lazy2;
import lazy.LazyHolder;
import lazy.LazyMode;

import org.jetbrains.annotations.NotNull;

/**
 * Serialized through DatadogMetricSerializer. Histogram travels as sample, not histogram, so
 * readers and writers must agree on the value strings.
 */
@SerializeWith(with = DatadogMetricSerializer.class)
public enum MetricType {

        Counter("counter"),
        Histogram("sample");

        @NotNull
        public static final EventMetricCompanion Companion = new EventMetricCompanion();
        public static final Lazy2 cachedSerializer = LazyHolder.lazy(LazyMode.PUBLICATION, new CallbackAction(18));

        public final String value;

        MetricType(String name) {
            this.value = name;
        }

        public static final KSerializer serializer() {
            return new DatadogMetricSerializer();
        }
    }
