/*
 * Converts LiveOpsConfig to and from the kotlinx.serialization format with four fields: two
 * strings, a nested Mediations value and a nested SdkSettings value, the last two handled by their
 * own serializers. Decoding reads field indices until the decoder reports -1, records which ones
 * arrived in a bitmask and passes that mask with the values to the LiveOpsConfig constructor.
 * Encoding writes all four fields in index order.
 */
package com.velsavio.madsandroidsdk.config;

import dt.b1_2;
import dt.o1_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class LiveOpsConfigSerializer implements dt.d0_2 {

    public static final LiveOpsConfigSerializer INSTANCE;

    public static final b1_2 descriptor;

    static {
        LiveOpsConfigSerializer liveOpsConfigSerializer = new LiveOpsConfigSerializer();
        INSTANCE = liveOpsConfigSerializer;
        // The order of these four registrations fixes the indices 0 to 3 that childSerializers,
        // deserialize and serialize all rely on; all four pass false, unlike the optional fields
        // in MediationInfo and Mediations.
        b1_2 generatedDescriptor = new b1_2("com.velsavio.madsandroidsdk.config.LiveOpsConfig", liveOpsConfigSerializer, 4);
        generatedDescriptor.j("m_ads_key", false);
        generatedDescriptor.j("name", false);
        generatedDescriptor.j("mediations", false);
        generatedDescriptor.j("sdk_settings", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public KSerializer[] childSerializers() {
        o1_2 stringSerializer = o1_2.a;
        return new KSerializer[]{stringSerializer, stringSerializer, MediationsSerializer.INSTANCE, SdkSettingsSerializer.INSTANCE};
    }

    @Override
    public Object deserialize(Decoder decoder) {
        b1_2 desc = descriptor;
        ct.a_2 composite = decoder.b(desc);
        String mAdsKey = null;
        String name = null;
        Mediations mediations = null;
        SdkSettings sdkSettings = null;
        // Bit n marks that index n was read, so a full object yields 1 | 2 | 4 | 8 = 15.
        int seenFields = 0;
        int reading = 1;
        while (reading != 0) {
            int index = composite.s(desc);
            if (index != -1) {
                if (index == 0) {
                    mAdsKey = composite.i(desc, 0);
                    seenFields |= 1;
                } else if (index == 1) {
                    name = composite.i(desc, 1);
                    seenFields |= 2;
                } else if (index == 2) {
                    mediations = (Mediations) composite.D(desc, 2, MediationsSerializer.INSTANCE, mediations);
                    seenFields |= 4;
                } else {
                    if (index != 3) {
                        // unknown field index
                        com.mbridge.msdk.config.component.log.a_2.b(index);
                        return null;
                    }
                    sdkSettings = (SdkSettings) composite.D(desc, 3, SdkSettingsSerializer.INSTANCE, sdkSettings);
                    seenFields |= 8;
                }
            } else {
                reading = 0;
            }
        }
        composite.c(desc);
        // A field absent from the input stays null with its bit clear; for example, input without
        // sdk_settings gives mask 7.
        return new LiveOpsConfig(seenFields, mAdsKey, name, mediations, sdkSettings);
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public KSerializer[] typeParametersSerializers() {
        return dt.z0_2.b;
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        LiveOpsConfig config = (LiveOpsConfig) value;
        b1_2 desc = descriptor;
        ct.b_2 composite = encoder.b(desc);
        // No field is skipped here, even when null, unlike the guarded writes in the
        // optional-field serializers.
        composite.o(desc, 0, config.mAdsKey);
        composite.o(desc, 1, config.name);
        composite.e(desc, 2, MediationsSerializer.INSTANCE, config.mediations);
        composite.e(desc, 3, SdkSettingsSerializer.INSTANCE, config.sdkSettings);
        composite.c(desc);
    }
}
