/*
 * Converts Mediations, which holds two lists, standard and post-bid, to and from the serialization
 * format. The element serializers for both lists come from the static Mediations.serializers
 * array, resolved through getValue each time one is needed, so every method here depends on that
 * array's order. Both fields are registered with true, are read via A and are written only under a
 * guard, so either list may be missing from the input or the output and then stays null.
 */
package com.velsavio.madsandroidsdk.config;

import dt.b1_2;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class MediationsSerializer implements dt.d0_2 {

    public static final MediationsSerializer INSTANCE;

    public static final b1_2 descriptor;

    static {
        MediationsSerializer mediationsSerializer = new MediationsSerializer();
        INSTANCE = mediationsSerializer;
        b1_2 generatedDescriptor = new b1_2("com.velsavio.madsandroidsdk.config.Mediations", mediationsSerializer, 2);
        generatedDescriptor.j("standard_mediations", true);
        generatedDescriptor.j("post_bid_mediations", true);
        descriptor = generatedDescriptor;
    }

    @Override
    public KSerializer[] childSerializers() {
        // Entry 0 belongs to standard_mediations and entry 1 to post_bid_mediations, the same
        // order as the registrations above.
        zr.l_2[] listSerializers = Mediations.serializers;
        return new KSerializer[]{i8.a_2.C((KSerializer) listSerializers[0].getValue()), i8.a_2.C((KSerializer) listSerializers[1].getValue())};
    }

    @Override
    public Object deserialize(Decoder decoder) {
        b1_2 desc = descriptor;
        ct.a_2 composite = decoder.b(desc);
        zr.l_2[] listSerializers = Mediations.serializers;
        List standardMediations = null;
        boolean reading = true;
        // Bit 1 marks the standard list and bit 2 the post-bid list; an empty object gives 0 and
        // two null lists.
        int seenFields = 0;
        List postBidMediations = null;
        while (reading) {
            int index = composite.s(desc);
            if (index != -1) {
                if (index == 0) {
                    // The current list goes in as the last argument, which is null unless index 0
                    // was already read.
                    standardMediations = (List) composite.A(desc, 0, (KSerializer) listSerializers[0].getValue(), standardMediations);
                    seenFields |= 1;
                } else {
                    if (index != 1) {
                        // unknown field index
                        com.mbridge.msdk.config.component.log.a_2.b(index);
                        return null;
                    }
                    postBidMediations = (List) composite.A(desc, 1, (KSerializer) listSerializers[1].getValue(), postBidMediations);
                    seenFields |= 2;
                }
            } else {
                reading = false;
            }
        }
        composite.c(desc);
        return new Mediations(seenFields, standardMediations, postBidMediations);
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
        Mediations mediations = (Mediations) value;
        b1_2 desc = descriptor;
        ct.b_2 composite = encoder.b(desc);
        zr.l_2[] listSerializers = Mediations.serializers;
        // optional fields are written only when set or when defaults are encoded
        if (composite.A(desc) || mediations.standardMediations != null) {
            composite.g(desc, 0, (KSerializer) listSerializers[0].getValue(), mediations.standardMediations);
        }
        if (composite.A(desc) || mediations.postBidMediations != null) {
            composite.g(desc, 1, (KSerializer) listSerializers[1].getValue(), mediations.postBidMediations);
        }
        composite.c(desc);
    }
}
