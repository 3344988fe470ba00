/*
 * Encodes and decodes DatadogEventModel as three required elements in a fixed order: instances (a
 * list) at index 0, type (a MetricType) at 1 and name (a string) at 2. The list and MetricType
 * serializers are taken lazily from DatadogEventModel.childSerializers at those same positions,
 * while name uses the string serializer. deserialize accepts the elements in whatever order the
 * decoder reports them, builds a bit mask of the ones it saw, and hands the mask and values to the
 * DatadogEventModel constructor.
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
import serializers.StringSerializer;

public final class DatadogEventModelSerializer implements GeneratedSerializer {
    public static final DatadogEventModelSerializer INSTANCE = new DatadogEventModelSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.velsavio.madsandroidsdk.events.models.DatadogEventModel", INSTANCE, 3);
        // All three elements are flagged false, so none is optional and serialize writes every one
        // unconditionally.
        serialDescriptor.addElement("instances", false);
        serialDescriptor.addElement("type", false);
        serialDescriptor.addElement("name", false);
        descriptor = serialDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        final Lazy2[] serializers = DatadogEventModel.childSerializers;
        // The array order must follow the descriptor indices. The entries are read from the lazy
        // holders on every call.
        return new KSerializer[] { (KSerializer) serializers[0].getValue(), (KSerializer) serializers[1].getValue(), StringSerializer.INSTANCE };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        final PluginGeneratedSerialDescriptor descriptor = DatadogEventModelSerializer.descriptor;
        final CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
        final Lazy2[] serializers = DatadogEventModel.childSerializers;
        List list = null;
        int running = 1;
        // n gains 0x1 for instances, 0x2 for type and 0x4 for name, so a complete object gives 0x7
        // = 7.
        int n = 0;
        MetricType type = null;
        String name = null;
        while (running != 0) {
            final int decodeElementIndex = beginStructure.decodeElementIndex(descriptor);
            if (decodeElementIndex != -1) {
                if (decodeElementIndex != 0) {
                    if (decodeElementIndex != 1) {
                        if (decodeElementIndex == 2) {
                            name = beginStructure.decodeStringElement(descriptor, 2);
                            n |= 0x4;
                            continue;
                        }
                        // An index outside 0 to 2 stops decoding, and null is returned instead of
                        // a model.
                        com.mbridge.msdk.config.component.log.a_2.b(decodeElementIndex);
                        return null;
                    }
                    // If type appears twice, the later decode replaces it, and the earlier result
                    // is passed in as the previous value.
                    type = (MetricType) beginStructure.decodeSerializableElement(descriptor, 1, (KSerializer) serializers[1].getValue(), type);
                    n |= 0x2;
                    continue;
                }
                list = (List) beginStructure.decodeSerializableElement(descriptor, 0, (KSerializer) serializers[0].getValue(), list);
                n |= 0x1;
                continue;
            }
            running = 0;
        }
        beginStructure.endStructure(descriptor);
        // A field missing from the input still reaches the constructor as null, with its bit clear
        // in n; for example, n = 3 leaves name null.
        return new DatadogEventModel(n, list, type, name);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return DatadogEventModelSerializer.descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object o) {
        final DatadogEventModel saveSelf = (DatadogEventModel) o;
        final PluginGeneratedSerialDescriptor descriptor = DatadogEventModelSerializer.descriptor;
        final CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
        final Lazy2[] serializers = DatadogEventModel.childSerializers;
        // Elements are written in index order 0, 1, 2, the same order the descriptor declares.
        beginStructure.encodeSerializableElement(descriptor, 0, (KSerializer) serializers[0].getValue(), saveSelf.instances);
        beginStructure.encodeSerializableElement(descriptor, 1, (KSerializer) serializers[1].getValue(), saveSelf.type);
        beginStructure.encodeStringElement(descriptor, 2, saveSelf.name);
        beginStructure.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        return PluginHelpers.EMPTY_SERIALIZER_ARRAY;
    }
}
