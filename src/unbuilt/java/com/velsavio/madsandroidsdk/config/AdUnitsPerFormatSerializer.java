/*
 * Serializes and deserializes AdUnitsPerFormat with kotlinx.serialization: one optional
 * AdUnitFormat for each of the banner, mrec, interstitial and rewarded_video keys. Every element
 * is delegated to AdUnitFormatSerializer.INSTANCE, so each format's value is a nested structure of
 * standard units and a post-bid unit. deserialize loops over element indices in the order the
 * decoder reports them. It keeps the last value per key and a bitmask of keys seen, then builds
 * the result with that mask. serialize walks the four indices in declaration order.
 */
package com.velsavio.madsandroidsdk.config;

import serialization.GeneratedSerializer;
import serialization.PluginGeneratedSerialDescriptor;
import serialization.PluginHelpers;

import builtins.SerializerUtils;

import encoding.CompositeDecoder;
import encoding.CompositeEncoder;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class AdUnitsPerFormatSerializer implements GeneratedSerializer {

    public static final AdUnitsPerFormatSerializer INSTANCE;

    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        // The singleton is created first because the descriptor holds a reference to it; 4 is the
        // element count and must equal the number of addElement calls.
        AdUnitsPerFormatSerializer adUnitsPerFormatSerializer = new AdUnitsPerFormatSerializer();
        INSTANCE = adUnitsPerFormatSerializer;
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.velsavio.madsandroidsdk.config.AdUnitsPerFormat", adUnitsPerFormatSerializer, 4);
        // Element indices follow call order: banner 0, mrec 1, interstitial 2, rewarded_video 3.
        // All are optional.
        serialDescriptor.addElement("banner", true);
        serialDescriptor.addElement("mrec", true);
        serialDescriptor.addElement("interstitial", true);
        serialDescriptor.addElement("rewarded_video", true);
        descriptor = serialDescriptor;
    }

    @Override // GeneratedSerializer
    public KSerializer[] childSerializers() {
        AdUnitFormatSerializer adUnitFormatSerializer = AdUnitFormatSerializer.INSTANCE;
        // One nullable wrapper per descriptor element, in the same index order, all over the
        // shared AdUnitFormatSerializer.
        return new KSerializer[]{SerializerUtils.nullable(adUnitFormatSerializer), SerializerUtils.nullable(adUnitFormatSerializer), SerializerUtils.nullable(adUnitFormatSerializer), SerializerUtils.nullable(adUnitFormatSerializer)};
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public Object deserialize(Decoder decoder) {
        PluginGeneratedSerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
        // Bit 1 << i is set for each index i decoded, so input with only banner and rewarded_video
        // gives 1 | 8 = 9.
        int seenFields = 0;
        int decoding = 1;
        // Each local starts null and stays null when its key is absent from the input.
        AdUnitFormat banner = null;
        AdUnitFormat mrec = null;
        AdUnitFormat interstitial = null;
        AdUnitFormat rewardedVideo = null;
        while (decoding != 0) {
            int index = compositeDecoder.decodeElementIndex(serialDescriptor);
            // -1 signals that the structure has no more elements and ends the loop before
            // endStructure.
            if (index == -1) {
                decoding = 0;
            } else if (index == 0) {
                // The current value is passed as the previous one, so a key that repeats is
                // decoded again with it.
                banner = (AdUnitFormat) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 0, AdUnitFormatSerializer.INSTANCE, banner);
                seenFields |= 1;
            } else if (index == 1) {
                mrec = (AdUnitFormat) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 1, AdUnitFormatSerializer.INSTANCE, mrec);
                seenFields |= 2;
            } else if (index == 2) {
                interstitial = (AdUnitFormat) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 2, AdUnitFormatSerializer.INSTANCE, interstitial);
                seenFields |= 4;
            } else {
                if (index != 3) {
                    // unknown element index
                    com.mbridge.msdk.config.component.log.a_2.b(index);
                    return null;
                }
                rewardedVideo = (AdUnitFormat) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 3, AdUnitFormatSerializer.INSTANCE, rewardedVideo);
                seenFields |= 8;
            }
        }
        compositeDecoder.endStructure(serialDescriptor);
        return new AdUnitsPerFormat(seenFields, banner, mrec, interstitial, rewardedVideo);
    }

    @Override // kotlinx.serialization.KSerializer
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public void serialize(Encoder encoder, Object value) {
        AdUnitsPerFormat adUnitsPerFormat = (AdUnitsPerFormat) value;
        PluginGeneratedSerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
        // Each format is emitted when A reports true for the descriptor or the value is non-null;
        // with neither, a null format is omitted.
        if (compositeEncoder.A(serialDescriptor) || adUnitsPerFormat.banner != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 0, AdUnitFormatSerializer.INSTANCE, adUnitsPerFormat.banner);
        }
        if (compositeEncoder.A(serialDescriptor) || adUnitsPerFormat.mrec != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 1, AdUnitFormatSerializer.INSTANCE, adUnitsPerFormat.mrec);
        }
        if (compositeEncoder.A(serialDescriptor) || adUnitsPerFormat.interstitial != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 2, AdUnitFormatSerializer.INSTANCE, adUnitsPerFormat.interstitial);
        }
        if (compositeEncoder.A(serialDescriptor) || adUnitsPerFormat.rewardedVideo != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 3, AdUnitFormatSerializer.INSTANCE, adUnitsPerFormat.rewardedVideo);
        }
        compositeEncoder.endStructure(serialDescriptor);
    }

    @Override // GeneratedSerializer
    public KSerializer[] typeParametersSerializers() {
        return PluginHelpers.EMPTY_SERIALIZER_ARRAY;
    }
}
