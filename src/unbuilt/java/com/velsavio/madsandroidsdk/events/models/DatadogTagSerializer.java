/*
 * Encodes and decodes DatadogTag, a pair made of tagName at index 0 and a string tagVal at index
 * 1; both are required. tagName is handled as a DatadogEventTag with the serializer held lazily in
 * DatadogTag.childSerializers[0], and the same entry is used for both reading and writing.
 * Decoding collects both fields and a mask of the ones seen, then builds the DatadogTag. Encoding
 * writes the name, then the value.
 */
package com.velsavio.madsandroidsdk.events.models;

import encoding.CompositeDecoder;
import encoding.CompositeEncoder;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import lazy.Lazy2;

import serializers.GeneratedSerializer;
import serializers.PluginGeneratedSerialDescriptor;
import serializers.PluginHelpers;
import serializers.StringSerializer;

public final class DatadogTagSerializer implements GeneratedSerializer {
    public static final DatadogTagSerializer INSTANCE = new DatadogTagSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.velsavio.madsandroidsdk.events.models.DatadogTag", INSTANCE, 2);
        // These two calls fix the indices used below: tagName is 0 and tagVal is 1.
        serialDescriptor.addElement("tagName", false);
        serialDescriptor.addElement("tagVal", false);
        descriptor = serialDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{(KSerializer) DatadogTag.childSerializers[0].getValue(), StringSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        final PluginGeneratedSerialDescriptor descriptor = DatadogTagSerializer.descriptor;
        final CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
        final Lazy2[] serializers = DatadogTag.childSerializers;
        DatadogEventTag datadogEventTag = null;
        int i = 1;
        // n takes 0x1 for tagName and 0x2 for tagVal. A tag with both gives 3, and one with only
        // tagVal gives 2.
        int n = 0;
        String s2 = null;
        while (i != 0) {
            final int decodeElementIndex = beginStructure.decodeElementIndex(descriptor);
            if (decodeElementIndex != -1) {
                if (decodeElementIndex != 0) {
                    if (decodeElementIndex != 1) {
                        // Any index beyond 1 ends decoding and returns null.
                        com.mbridge.msdk.config.component.log.a_2.b(decodeElementIndex);
                        return null;
                    }
                    s2 = beginStructure.decodeStringElement(descriptor, 1);
                    n |= 0x2;
                }
                else {
                    // The result of the lazy serializer is cast to DatadogEventTag, so that entry
                    // must produce that enum.
                    datadogEventTag = (DatadogEventTag) beginStructure.decodeSerializableElement(descriptor, 0, (KSerializer) serializers[0].getValue(), datadogEventTag);
                    n |= 0x1;
                }
            }
            else {
                i = 0;
            }
        }
        beginStructure.endStructure(descriptor);
        // s2 holds tagVal. Either field is null if it was never seen, and its bit in n is then
        // clear.
        return new DatadogTag(n, datadogEventTag, s2);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return DatadogTagSerializer.descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object o) {
        final DatadogTag saveSelf = (DatadogTag) o;
        final PluginGeneratedSerialDescriptor descriptor = DatadogTagSerializer.descriptor;
        final CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
        // The same lazy entry used for decoding writes tagName here, so what is written can be
        // read back by deserialize.
        beginStructure.encodeSerializableElement(descriptor, 0, (KSerializer) DatadogTag.childSerializers[0].getValue(), saveSelf.tagName);
        beginStructure.encodeStringElement(descriptor, 1, saveSelf.tagVal);
        beginStructure.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        return PluginHelpers.EMPTY_SERIALIZER_ARRAY;
    }
}
