/*
 * Converts MediationInfo to and from the serialization format: two required strings plus one
 * optional string. Decoding loops over field indices until -1, collects values and a presence
 * bitmask and passes both to the MediationInfo constructor. Encoding always writes the two strings
 * but writes the third only when the guard at the end allows it, so a null id can be left out of
 * the output.
 */
package com.velsavio.madsandroidsdk.config;

import dt.b1_2;
import dt.o1_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

/**
 * Serializer for MediationInfo. name and key are registered with false.
 * amazon_publisher_services_app_id is registered with true and its child serializer is wrapped by
 * C, so it is read through A and may stay null.
 */
public final class MediationInfoSerializer implements dt.d0_2 {

    public static final MediationInfoSerializer INSTANCE;

    public static final b1_2 descriptor;

    static {
        MediationInfoSerializer mediationInfoSerializer = new MediationInfoSerializer();
        INSTANCE = mediationInfoSerializer;
        b1_2 generatedDescriptor = new b1_2("com.velsavio.madsandroidsdk.config.MediationInfo", mediationInfoSerializer, 3);
        generatedDescriptor.j("name", false);
        generatedDescriptor.j("key", false);
        generatedDescriptor.j("amazon_publisher_services_app_id", true);
        descriptor = generatedDescriptor;
    }

    @Override
    public KSerializer[] childSerializers() {
        o1_2 stringSerializer = o1_2.a;
        // Index 2 alone is wrapped, matching the true flag it was given at registration; indices 0
        // and 1 share the plain string serializer.
        return new KSerializer[]{stringSerializer, stringSerializer, i8.a_2.C(stringSerializer)};
    }

    @Override
    public Object deserialize(Decoder decoder) {
        b1_2 desc = descriptor;
        ct.a_2 composite = decoder.b(desc);
        String name = null;
        int reading = 1;
        // Bits 1, 2 and 4 stand for name, key and the app id; an input with only name and key
        // gives 3.
        int seenFields = 0;
        String key = null;
        String amazonPublisherServicesAppId = null;
        while (reading != 0) {
            int index = composite.s(desc);
            if (index != -1) {
                if (index == 0) {
                    name = composite.i(desc, 0);
                    seenFields |= 1;
                } else if (index == 1) {
                    key = composite.i(desc, 1);
                    seenFields |= 2;
                } else {
                    if (index != 2) {
                        // unknown field index
                        com.mbridge.msdk.config.component.log.a_2.b(index);
                        return null;
                    }
                    // Reads with the plain string serializer o1_2.a directly, not the wrapped one
                    // from childSerializers.
                    amazonPublisherServicesAppId = (String) composite.A(desc, 2, o1_2.a, amazonPublisherServicesAppId);
                    seenFields |= 4;
                }
            } else {
                reading = 0;
            }
        }
        composite.c(desc);
        // The id stays null whenever its field is absent from the input, with bit 4 clear.
        return new MediationInfo(seenFields, name, key, amazonPublisherServicesAppId);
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
        MediationInfo info = (MediationInfo) value;
        b1_2 desc = descriptor;
        ct.b_2 composite = encoder.b(desc);
        composite.o(desc, 0, info.name);
        composite.o(desc, 1, info.key);
        // optional field is written only when set or when defaults are encoded
        if (composite.A(desc) || info.amazonPublisherServicesAppId != null) {
            // Passes the id as is, which may be null when the first part of the guard is what let
            // it through.
            composite.g(desc, 2, o1_2.a, info.amazonPublisherServicesAppId);
        }
        composite.c(desc);
    }
}
