/*
 * Encodes and decodes DatadogEventMetric as a two-element structure: an optional, nullable tags
 * list at index 0 and a required int value at index 1. The descriptor built in the static block
 * fixes those names and indices, and serialize, deserialize and childSerializers all address
 * elements by them, so the order of the addElement calls must not change. Decoding marks each
 * element it sees as a bit in a mask, which is passed with the values to the DatadogEventMetric
 * constructor.
 */
package com.velsavio.madsandroidsdk.events.models;

import builtins.EnumEntriesKt;

import encoding.CompositeDecoder;
import encoding.CompositeEncoder;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import lazy.Lazy2;

import serializers.GeneratedSerializer;
import serializers.IntSerializer;
import serializers.PluginGeneratedSerialDescriptor;
import serializers.PluginHelpers;

public final class DatadogEventMetricSerializer implements GeneratedSerializer {
    public static final DatadogEventMetricSerializer INSTANCE = new DatadogEventMetricSerializer();
    /**
     * Set once when the class loads; INSTANCE is declared first, so it already exists when the
     * static block passes it to the descriptor.
     */
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.velsavio.madsandroidsdk.events.models.DatadogEventMetric", INSTANCE, 2);
        // The true flag makes tags optional, which matches the conditional write in serialize.
        // value is required.
        serialDescriptor.addElement("tags", true);
        serialDescriptor.addElement("value", false);
        descriptor = serialDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // The tags entry is the lazily created serializer from DatadogEventMetric.childSerializers
        // passed through getNullable, matching the nullable decode of index 0 in deserialize.
        return new KSerializer[]{EnumEntriesKt.getNullable((KSerializer) DatadogEventMetric.childSerializers[0].getValue()), IntSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        PluginGeneratedSerialDescriptor descriptor = DatadogEventMetricSerializer.descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
        Lazy2[] serializers = DatadogEventMetric.childSerializers;
        List list = null;
        // running stays 1 until the decoder reports -1 for no more elements. n collects 0x1 for
        // tags and 0x2 for value.
        int running = 1;
        int n = 0;
        int value = 0;
        while (running != 0) {
            int decodeElementIndex = beginStructure.decodeElementIndex(descriptor);
            if (decodeElementIndex != -1) {
                if (decodeElementIndex != 0) {
                    if (decodeElementIndex == 1) {
                        value = beginStructure.decodeIntElement(descriptor, 1);
                        n |= 0x2;
                        continue;
                    }
                    // Any other index stops decoding, and the method returns null instead of a
                    // metric.
                    com.mbridge.msdk.config.component.log.a_2.b(decodeElementIndex);
                    return null;
                }
                list = (List) beginStructure.decodeNullableSerializableElement(descriptor, 0, (KSerializer) serializers[0].getValue(), list);
                n |= 0x1;
                continue;
            }
            running = 0;
        }
        beginStructure.endStructure(descriptor);
        // The mask tells the constructor which fields arrived. For example, input with only value
        // gives n = 2 and tags null, while input with both gives n = 3.
        return new DatadogEventMetric(n, list, value);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return DatadogEventMetricSerializer.descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object o) {
        DatadogEventMetric saveSelf = (DatadogEventMetric) o;
        PluginGeneratedSerialDescriptor descriptor = DatadogEventMetricSerializer.descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
        Lazy2[] serializers = DatadogEventMetric.childSerializers;
        // "tags" is optional: written only when defaults are encoded or it is set
        if (beginStructure.shouldEncodeElementDefault(descriptor) || saveSelf.tags != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 0, (KSerializer) serializers[0].getValue(), saveSelf.tags);
        }
        beginStructure.encodeIntElement(1, saveSelf.value, descriptor);
        beginStructure.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        return PluginHelpers.EMPTY_SERIALIZER_ARRAY;
    }
}
