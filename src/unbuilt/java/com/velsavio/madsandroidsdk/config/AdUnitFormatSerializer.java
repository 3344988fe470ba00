/*
 * Serializes and deserializes AdUnitFormat with kotlinx.serialization, mapping a nullable list
 * under "standard_ad_units" and a nullable StandardAdUnit under "post_bid_ad_unit". The static
 * block builds a single INSTANCE and its descriptor. deserialize reads elements in whatever order
 * the decoder reports them and records a bit for each element seen. serialize writes each field
 * through the same descriptor indices. The list serializer comes lazily from
 * AdUnitFormat.childSerializers[0], and the post-bid unit is delegated to
 * StandardAdUnitSerializer.
 */
package com.velsavio.madsandroidsdk.config;

import serialization.GeneratedSerializer;
import serialization.PluginGeneratedSerialDescriptor;
import serialization.PluginHelpers;

import java.util.List;

import builtins.SerializerUtils;

import encoding.CompositeDecoder;
import encoding.CompositeEncoder;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import lazy.Lazy;

public final class AdUnitFormatSerializer implements GeneratedSerializer {

    public static final AdUnitFormatSerializer INSTANCE;

    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        // INSTANCE is assigned before the descriptor is built because the descriptor constructor
        // takes this serializer; the final 2 is the element count and must match the addElement
        // calls below.
        AdUnitFormatSerializer adUnitFormatSerializer = new AdUnitFormatSerializer();
        INSTANCE = adUnitFormatSerializer;
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.velsavio.madsandroidsdk.config.AdUnitFormat", adUnitFormatSerializer, 2);
        // Passing true marks each element optional, so either key may be absent from the input.
        serialDescriptor.addElement("standard_ad_units", true);
        serialDescriptor.addElement("post_bid_ad_unit", true);
        descriptor = serialDescriptor;
    }

    @Override // GeneratedSerializer
    public KSerializer[] childSerializers() {
        // Order must follow the descriptor indices, with the list at index 0 and the post-bid unit
        // at index 1, both wrapped as nullable.
        return new KSerializer[]{SerializerUtils.nullable((KSerializer) AdUnitFormat.childSerializers[0].getValue()), SerializerUtils.nullable(StandardAdUnitSerializer.INSTANCE)};
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public Object deserialize(Decoder decoder) {
        PluginGeneratedSerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
        Lazy[] childSerializers = AdUnitFormat.childSerializers;
        List list = null;
        StandardAdUnit standardAdUnit = null;
        // Bit 1 is set when index 0 is read and bit 2 for index 1, so input holding only
        // post_bid_ad_unit yields 2.
        int seenFields = 0;
        int decoding = 1;
        while (decoding != 0) {
            // -1 means no elements remain; a repeated key passes the previous value back into the
            // element decode.
            int index = compositeDecoder.decodeElementIndex(serialDescriptor);
            if (index == -1) {
                decoding = 0;
            } else if (index == 0) {
                list = (List) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 0, (KSerializer) childSerializers[0].getValue(), list);
                seenFields |= 1;
            } else {
                if (index != 1) {
                    // unknown element index
                    com.mbridge.msdk.config.component.log.a_2.b(index);
                    return null;
                }
                standardAdUnit = (StandardAdUnit) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 1, StandardAdUnitSerializer.INSTANCE, standardAdUnit);
                seenFields |= 2;
            }
        }
        compositeDecoder.endStructure(serialDescriptor);
        return new AdUnitFormat(seenFields, list, standardAdUnit);
    }

    @Override // kotlinx.serialization.KSerializer
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public void serialize(Encoder encoder, Object value) {
        AdUnitFormat adUnitFormat = (AdUnitFormat) value;
        PluginGeneratedSerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
        // A field is written when A reports true for the descriptor or the value is non-null;
        // otherwise a null field is left out of the output.
        if (compositeEncoder.A(serialDescriptor) || adUnitFormat.standardAdUnits != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 0, (KSerializer) AdUnitFormat.childSerializers[0].getValue(), adUnitFormat.standardAdUnits);
        }
        if (compositeEncoder.A(serialDescriptor) || adUnitFormat.postBidAdUnit != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 1, StandardAdUnitSerializer.INSTANCE, adUnitFormat.postBidAdUnit);
        }
        compositeEncoder.endStructure(serialDescriptor);
    }

    @Override // GeneratedSerializer
    public KSerializer[] typeParametersSerializers() {
        return PluginHelpers.EMPTY_SERIALIZER_ARRAY;
    }
}
