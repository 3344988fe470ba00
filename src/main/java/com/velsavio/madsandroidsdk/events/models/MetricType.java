/*
 * Names the two metric kinds, each paired with the string kept in value, and points kotlinx
 * serialization at DatadogMetricSerializer through the annotation.
 */
package com.velsavio.madsandroidsdk.events.models;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

import org.jetbrains.annotations.NotNull;

@Serializable(with = DatadogMetricSerializer.class)
public enum MetricType {

        Counter("counter"),
        /**
         * The string for Histogram is "sample", not the constant's own name.
         */
        Histogram("sample");

        @NotNull
        public static final EventMetricCompanion Companion = new EventMetricCompanion();
        /**
         * Lazily holds one serializer from serializer(), which returns a fresh instance on every
         * call.
         */
        public static final Lazy<KSerializer<MetricType>> cachedSerializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, MetricType::serializer);

        public final String value;

        MetricType(String name) {
            this.value = name;
        }

        public static final KSerializer<MetricType> serializer() {
            return new DatadogMetricSerializer();
        }
    }
