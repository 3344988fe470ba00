/*
 * Encodes and decodes DatadogHeader, a five-element block of environment, extraTags, platform,
 * appVersion and appId, all declared required. Four of these are strings handled by the single
 * string serializer. Only extraTags, a list at index 1, takes its serializer lazily from
 * DatadogHeader.childSerializers. Decoding loops over the element indices the decoder reports,
 * keeps the latest value for each, sets one mask bit per element, and passes the mask and values
 * to the DatadogHeader constructor. Encoding writes all five elements in descriptor order and then
 * ends the structure.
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

public final class DatadogHeaderSerializer implements GeneratedSerializer {
    public static final DatadogHeaderSerializer INSTANCE = new DatadogHeaderSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.velsavio.madsandroidsdk.events.models.DatadogHeader", INSTANCE, 5);
        // The order of these calls defines the indices 0 to 4 that every method below uses;
        // reordering them would shift those indices.
        serialDescriptor.addElement("environment", false);
        serialDescriptor.addElement("extraTags", false);
        serialDescriptor.addElement("platform", false);
        serialDescriptor.addElement("appVersion", false);
        serialDescriptor.addElement("appId", false);
        descriptor = serialDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        final Lazy2[] serializers = DatadogHeader.childSerializers;
        final StringSerializer instance = StringSerializer.INSTANCE;
        // One StringSerializer instance fills indices 0, 2, 3 and 4. Index 1 is the list
        // serializer taken from the lazy array.
        return new KSerializer[] { instance, (KSerializer) serializers[1].getValue(), instance, instance, instance };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        final PluginGeneratedSerialDescriptor descriptor = DatadogHeaderSerializer.descriptor;
        final CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
        final Lazy2[] serializers = DatadogHeader.childSerializers;
        // n gains 0x1, 0x2, 0x4, 0x8 and 0x10 for indices 0 through 4 in turn. A header with every
        // field gives 0x1F = 31, and one that lacks only appId gives 15.
        int n = 0;
        String environment = null;
        List extraTags = null;
        String platform = null;
        String appVersion = null;
        String appId = null;
        int running = 1;
        while (running != 0) {
            final int decodeElementIndex = beginStructure.decodeElementIndex(descriptor);
            // -1 ends the loop, and indices 0 to 4 each decode one field. The break in each case
            // leaves only the switch, so the while loop keeps reading until -1.
            switch (decodeElementIndex) {
                case -1: {
                    running = 0;
                    break;
                }
                case 0: {
                    environment = beginStructure.decodeStringElement(descriptor, 0);
                    n |= 0x1;
                    break;
                }
                case 1: {
                    extraTags = (List) beginStructure.decodeSerializableElement(descriptor, 1, (KSerializer) serializers[1].getValue(), extraTags);
                    n |= 0x2;
                    break;
                }
                case 2: {
                    platform = beginStructure.decodeStringElement(descriptor, 2);
                    n |= 0x4;
                    break;
                }
                case 3: {
                    appVersion = beginStructure.decodeStringElement(descriptor, 3);
                    n |= 0x8;
                    break;
                }
                case 4: {
                    appId = beginStructure.decodeStringElement(descriptor, 4);
                    n |= 0x10;
                    break;
                }
                default: {
                    // Any other index makes the method return null, and no DatadogHeader is built.
                    com.mbridge.msdk.config.component.log.a_2.b(decodeElementIndex);
                    return null;
                }
            }
        }
        beginStructure.endStructure(descriptor);
        // An absent field arrives as null with its bit clear; for example, n = 15 leaves appId
        // null.
        return new DatadogHeader(n, environment, extraTags, platform, appVersion, appId);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return DatadogHeaderSerializer.descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object o) {
        final DatadogHeader saveSelf = (DatadogHeader) o;
        final PluginGeneratedSerialDescriptor descriptor = DatadogHeaderSerializer.descriptor;
        final CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
        final Lazy2[] serializers = DatadogHeader.childSerializers;
        // Every element is written unconditionally and in index order, matching the descriptor in
        // which all five are required.
        beginStructure.encodeStringElement(descriptor, 0, saveSelf.environment);
        beginStructure.encodeSerializableElement(descriptor, 1, (KSerializer) serializers[1].getValue(), saveSelf.extraTags);
        beginStructure.encodeStringElement(descriptor, 2, saveSelf.platform);
        beginStructure.encodeStringElement(descriptor, 3, saveSelf.appVersion);
        beginStructure.encodeStringElement(descriptor, 4, saveSelf.appId);
        beginStructure.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        return PluginHelpers.EMPTY_SERIALIZER_ARRAY;
    }
}
