package com.velsavio.madsandroidsdk.events.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import logging.Logger2
import serialization.createUniqueDescriptor

// Maps the metric type to and from its Datadog string form ("counter" / "sample")
internal class DatadogMetricSerializer : KSerializer<MetricType> {
    override val descriptor: SerialDescriptor
        get() = createUniqueDescriptor("DatadogModel.DatadogMetric")

    /**
     * Any string other than "counter" or "sample" is logged, then throws NullPointerException
     * here.
     */
    override fun deserialize(decoder: Decoder) = parse(decoder)!!

    override fun serialize(encoder: Encoder, value: MetricType) {
        encoder.encodeString(value.value)
    }

    private fun parse(decoder: Decoder): MetricType? {
        val s = decoder.decodeString()
        return when {
            s == "counter" -> MetricType.Counter
            // The Datadog name "sample" maps to Histogram, not to a type named Sample.
            s == "sample" -> MetricType.Histogram
            else -> {
                Logger2.logError("DatadogModel.DatadogMetric could not parse: $s")
                null
            }
        }
    }
}
