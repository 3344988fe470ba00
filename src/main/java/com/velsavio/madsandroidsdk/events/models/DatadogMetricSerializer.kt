/*
 * Converts MetricType to and from a single string for kotlinx.serialization. The descriptor
 * declares a primitive string kind, so the type is written as a plain string rather than as an
 * object. serialize writes the type's value property, and deserialize reads one string and matches
 * it against the two known names.
 */
package com.velsavio.madsandroidsdk.events.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor

// Maps the metric type to and from its Datadog string form ("counter" / "sample")
internal class DatadogMetricSerializer : KSerializer<MetricType> {
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("DatadogModel.DatadogMetric", PrimitiveKind.STRING)

    /**
     * Any string other than "counter" or "sample" throws a SerializationException.
     */
    override fun deserialize(decoder: Decoder) = parse(decoder)!!

    override fun serialize(encoder: Encoder, value: MetricType) {
        encoder.encodeString(value.value)
    }

    private fun parse(decoder: Decoder): MetricType? {
        val s = decoder.decodeString()
        return when {
            s == "counter" -> MetricType.Counter
            // The string "sample" decodes to Histogram, so that name and the enum name differ.
            s == "sample" -> MetricType.Histogram
            else -> {
                throw SerializationException("DatadogModel.DatadogMetric could not parse: $s")
            }
        }
    }
}
