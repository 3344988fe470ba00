/*
 * Encodes and decodes DatadogModel, the structure that pairs a global DatadogHeader at index 0
 * with an events list at index 1; both are required. The header goes through
 * DatadogHeaderSerializer.INSTANCE directly, while the list serializer comes lazily from
 * DatadogModel.childSerializers at index 1. Decoding collects both values and a two-bit mask in
 * whatever order the decoder yields them, then passes them to the DatadogModel constructor.
 * Encoding writes global first, then events.
 */
package com.velsavio.madsandroidsdk.events.models;

import encoding.CompositeDecoder;
import encoding.CompositeEncoder;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import lazy.Lazy2;

import serializers.GeneratedSerializer;
import serializers.PluginGeneratedSerialDescriptor;
import serializers.PluginHelpers;

public final class DatadogModelSerializer implements GeneratedSerializer {
    public static final DatadogModelSerializer INSTANCE = new DatadogModelSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.velsavio.madsandroidsdk.events.models.DatadogModel", INSTANCE, 2);
        serialDescriptor.addElement("global", false);
        serialDescriptor.addElement("events", false);
        descriptor = serialDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        final Lazy2[] serializers = DatadogModel.childSerializers;
        // Index 0 is the header serializer itself, not an entry from the lazy array.
        return new KSerializer[]{DatadogHeaderSerializer.INSTANCE, (KSerializer) serializers[1].getValue()};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        final PluginGeneratedSerialDescriptor descriptor = DatadogModelSerializer.descriptor;
        final CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
        final Lazy2[] serializers = DatadogModel.childSerializers;
        DatadogHeader datadogHeader = null;
        // i is the loop flag and is cleared when the decoder reports -1. n takes 0x1 for global
        // and 0x2 for events, so both present gives 3.
        int i = 1;
        int n = 0;
        List list = null;
        while (i != 0) {
            final int decodeElementIndex = beginStructure.decodeElementIndex(descriptor);
            if (decodeElementIndex != -1) {
                if (decodeElementIndex != 0) {
                    if (decodeElementIndex != 1) {
                        // An index other than 0 or 1 ends decoding with a null result.
                        com.mbridge.msdk.config.component.log.a_2.b(decodeElementIndex);
                        return null;
                    }
                    list = (List) beginStructure.decodeSerializableElement(descriptor, 1, (KSerializer) serializers[1].getValue(), list);
                    n |= 0x2;
                }
                else {
                    // Decoding nests here: DatadogHeaderSerializer reads the inner five-element
                    // structure before control returns to this loop.
                    datadogHeader = (DatadogHeader) beginStructure.decodeSerializableElement(descriptor, 0, DatadogHeaderSerializer.INSTANCE, datadogHeader);
                    n |= 0x1;
                }
            }
            else {
                i = 0;
            }
        }
        beginStructure.endStructure(descriptor);
        // With only events present, n is 2 and the header reaches the constructor as null.
        return new DatadogModel(n, datadogHeader, list);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return DatadogModelSerializer.descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object o) {
        final DatadogModel saveSelf = (DatadogModel) o;
        final PluginGeneratedSerialDescriptor descriptor = DatadogModelSerializer.descriptor;
        final CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
        final Lazy2[] serializers = DatadogModel.childSerializers;
        // global is written first as a nested structure, then events, matching indices 0 and 1.
        beginStructure.encodeSerializableElement(descriptor, 0, DatadogHeaderSerializer.INSTANCE, saveSelf.global);
        beginStructure.encodeSerializableElement(descriptor, 1, (KSerializer) serializers[1].getValue(), saveSelf.events);
        beginStructure.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        return PluginHelpers.EMPTY_SERIALIZER_ARRAY;
    }
}
