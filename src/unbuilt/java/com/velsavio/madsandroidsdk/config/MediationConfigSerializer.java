/*
 * Converts MediationConfig to and from the serialization format by delegating each of its two
 * nested values to its own serializer. Decoding loops over field indices until -1, keeps the
 * latest value for each field and a bitmask of which fields arrived, then builds MediationConfig
 * from the mask and both values. Encoding writes both fields unconditionally.
 */
package com.velsavio.madsandroidsdk.config;

import dt.b1_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

/**
 * Serializer for MediationConfig. It has two fields, ad_units_per_format at index 0 and mediation
 * at index 1. The mediation field is decoded into MediationInfo.
 */
public final class MediationConfigSerializer implements dt.d0_2 {

    public static final MediationConfigSerializer INSTANCE;

    public static final b1_2 descriptor;

    static {
        MediationConfigSerializer mediationConfigSerializer = new MediationConfigSerializer();
        INSTANCE = mediationConfigSerializer;
        // Registration order must match the index constants below and the order in
        // childSerializers: ad units first, mediation second.
        b1_2 generatedDescriptor = new b1_2("com.velsavio.madsandroidsdk.config.MediationConfig", mediationConfigSerializer, 2);
        generatedDescriptor.j("ad_units_per_format", false);
        generatedDescriptor.j("mediation", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public KSerializer[] childSerializers() {
        return new KSerializer[]{AdUnitsPerFormatSerializer.INSTANCE, MediationInfoSerializer.INSTANCE};
    }

    @Override
    public Object deserialize(Decoder decoder) {
        b1_2 desc = descriptor;
        ct.a_2 composite = decoder.b(desc);
        AdUnitsPerFormat adUnitsPerFormat = null;
        boolean reading = true;
        // Set bits are 1 for ad units and 2 for mediation; both present gives 3, and only
        // mediation gives 2 with adUnitsPerFormat left null.
        int seenFields = 0;
        MediationInfo mediationInfo = null;
        while (reading) {
            int index = composite.s(desc);
            if (index != -1) {
                if (index == 0) {
                    // The current value goes in as the last argument, which is null unless this
                    // index was already seen.
                    adUnitsPerFormat = (AdUnitsPerFormat) composite.D(desc, 0, AdUnitsPerFormatSerializer.INSTANCE, adUnitsPerFormat);
                    seenFields |= 1;
                } else {
                    if (index != 1) {
                        // unknown field index
                        com.mbridge.msdk.config.component.log.a_2.b(index);
                        return null;
                    }
                    mediationInfo = (MediationInfo) composite.D(desc, 1, MediationInfoSerializer.INSTANCE, mediationInfo);
                    seenFields |= 2;
                }
            } else {
                reading = false;
            }
        }
        composite.c(desc);
        return new MediationConfig(seenFields, adUnitsPerFormat, mediationInfo);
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
        MediationConfig config = (MediationConfig) value;
        b1_2 desc = descriptor;
        ct.b_2 composite = encoder.b(desc);
        // Both fields are written even when null, with the value passed as is to the child
        // serializer.
        composite.e(desc, 0, AdUnitsPerFormatSerializer.INSTANCE, config.adUnitsPerFormat);
        composite.e(desc, 1, MediationInfoSerializer.INSTANCE, config.mediation);
        composite.c(desc);
    }
}
