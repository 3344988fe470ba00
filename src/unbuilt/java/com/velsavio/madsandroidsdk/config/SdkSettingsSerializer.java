/*
 * Serializes and deserializes SdkSettings with kotlinx.serialization, covering five optional
 * values: a double connect timeout, three booleans for debug logs, mediation test mode and data
 * deletion, and an integer sample rate. A single INSTANCE owns the descriptor. deserialize reads
 * keys in any order into boxed locals that stay null when absent and tracks the keys that appeared
 * in a bitmask. It then hands both to the SdkSettings constructor. serialize writes the same five
 * indices back with the same element serializers.
 */
package com.velsavio.madsandroidsdk.config;

import serialization.BooleanSerializer;
import serialization.DoubleSerializer;
import serialization.GeneratedSerializer;
import serialization.IntSerializer;
import serialization.PluginGeneratedSerialDescriptor;
import serialization.PluginHelpers;

import builtins.SerializerUtils;

import encoding.CompositeDecoder;
import encoding.CompositeEncoder;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class SdkSettingsSerializer implements GeneratedSerializer {

    public static final SdkSettingsSerializer INSTANCE;

    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        // INSTANCE must exist before the descriptor, which is constructed with it; 5 must equal
        // the number of elements added below.
        SdkSettingsSerializer sdkSettingsSerializer = new SdkSettingsSerializer();
        INSTANCE = sdkSettingsSerializer;
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.velsavio.madsandroidsdk.config.SdkSettings", sdkSettingsSerializer, 5);
        // Element indices are assigned in call order, 0 to 4, and true makes every key optional in
        // the input.
        serialDescriptor.addElement("live_ops_connect_timeout", true);
        serialDescriptor.addElement("debug_logs", true);
        serialDescriptor.addElement("mediation_test_mode", true);
        serialDescriptor.addElement("datadog_sample_rate", true);
        serialDescriptor.addElement("velsavio_ads_data_deletion", true);
        descriptor = serialDescriptor;
    }

    @Override // GeneratedSerializer
    public KSerializer[] childSerializers() {
        // Order matches the descriptor: index 0 double, 1 and 2 boolean, 3 int, 4 boolean, each
        // nullable. Changing an entry here without the decode and encode paths would put
        // mismatched types at that index.
        KSerializer timeoutSerializer = SerializerUtils.nullable(DoubleSerializer.INSTANCE);
        BooleanSerializer booleanSerializer = BooleanSerializer.INSTANCE;
        return new KSerializer[]{timeoutSerializer, SerializerUtils.nullable(booleanSerializer), SerializerUtils.nullable(booleanSerializer), SerializerUtils.nullable(IntSerializer.INSTANCE), SerializerUtils.nullable(booleanSerializer)};
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public Object deserialize(Decoder decoder) {
        PluginGeneratedSerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
        // Bits 1, 2, 4, 8 and 16 mark indices 0 to 4, so input with only debug_logs and the
        // sample-rate key gives 2 | 8 = 10.
        int seenFields = 0;
        int decoding = 1;
        // Boxed types let a missing or explicitly null key remain null rather than becoming 0 or
        // false.
        Double liveOpsConnectTimeout = null;
        Boolean debugLogs = null;
        Boolean mediationTestMode = null;
        Integer datadogSampleRate = null;
        Boolean adsDataDeletion = null;
        while (decoding != 0) {
            int index = compositeDecoder.decodeElementIndex(serialDescriptor);
            // -1 means the decoder has no more elements; any other index is sent to its typed
            // decode.
            if (index == -1) {
                decoding = 0;
            } else if (index == 0) {
                // The previous value is supplied, so a repeated key is decoded with the earlier
                // result available.
                liveOpsConnectTimeout = (Double) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 0, DoubleSerializer.INSTANCE, liveOpsConnectTimeout);
                seenFields |= 1;
            } else if (index == 1) {
                debugLogs = (Boolean) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 1, BooleanSerializer.INSTANCE, debugLogs);
                seenFields |= 2;
            } else if (index == 2) {
                mediationTestMode = (Boolean) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 2, BooleanSerializer.INSTANCE, mediationTestMode);
                seenFields |= 4;
            } else if (index == 3) {
                datadogSampleRate = (Integer) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 3, IntSerializer.INSTANCE, datadogSampleRate);
                seenFields |= 8;
            } else {
                if (index != 4) {
                    // unknown element index
                    com.mbridge.msdk.config.component.log.a_2.b(index);
                    return null;
                }
                adsDataDeletion = (Boolean) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 4, BooleanSerializer.INSTANCE, adsDataDeletion);
                seenFields |= 16;
            }
        }
        compositeDecoder.endStructure(serialDescriptor);
        // The mask and all five values, null or not, go to the constructor in descriptor order.
        return new SdkSettings(seenFields, liveOpsConnectTimeout, debugLogs, mediationTestMode, datadogSampleRate, adsDataDeletion);
    }

    @Override // kotlinx.serialization.KSerializer
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public void serialize(Encoder encoder, Object value) {
        SdkSettings settings = (SdkSettings) value;
        PluginGeneratedSerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
        // Each setting is written when A reports true for the descriptor or the setting is
        // non-null; otherwise an unset setting produces no key.
        if (compositeEncoder.A(serialDescriptor) || settings.liveOpsConnectTimeout != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 0, DoubleSerializer.INSTANCE, settings.liveOpsConnectTimeout);
        }
        if (compositeEncoder.A(serialDescriptor) || settings.debugLogs != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 1, BooleanSerializer.INSTANCE, settings.debugLogs);
        }
        if (compositeEncoder.A(serialDescriptor) || settings.mediationTestMode != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 2, BooleanSerializer.INSTANCE, settings.mediationTestMode);
        }
        if (compositeEncoder.A(serialDescriptor) || settings.datadogSampleRate != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 3, IntSerializer.INSTANCE, settings.datadogSampleRate);
        }
        if (compositeEncoder.A(serialDescriptor) || settings.adsDataDeletion != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 4, BooleanSerializer.INSTANCE, settings.adsDataDeletion);
        }
        // endStructure closes the structure opened by beginStructure and must follow every element
        // write.
        compositeEncoder.endStructure(serialDescriptor);
    }

    @Override // GeneratedSerializer
    public KSerializer[] typeParametersSerializers() {
        return PluginHelpers.EMPTY_SERIALIZER_ARRAY;
    }
}
