/*
 * Serializes and deserializes StandardAdUnit with kotlinx.serialization: the per-unit settings
 * nested inside AdUnitFormat, both as its standard list entries and as its post-bid unit. It
 * describes nine elements: a required ad unit id string, then an optional retry limit, load
 * timeout, preload buffer size, preload wait timeout, a price-floor percentage list and three
 * further id strings. deserialize reads elements in whatever order the decoder reports them into
 * nullable locals and a seen-fields bitmask, then calls the StandardAdUnit constructor with both.
 * serialize always writes the id and checks every other element before writing it.
 */
package com.velsavio.madsandroidsdk.config;

import serialization.DoubleSerializer;
import serialization.GeneratedSerializer;
import serialization.IntSerializer;
import serialization.PluginGeneratedSerialDescriptor;
import serialization.PluginHelpers;
import serialization.StringSerializer;

import java.util.List;

import builtins.SerializerUtils;

import encoding.CompositeDecoder;
import encoding.CompositeEncoder;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import lazy.Lazy;

public final class StandardAdUnitSerializer implements GeneratedSerializer {

    public static final StandardAdUnitSerializer INSTANCE;

    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        // INSTANCE is set before the descriptor is built because the descriptor constructor takes
        // the serializer; 9 is the element count and must equal the addElement calls that follow.
        StandardAdUnitSerializer standardAdUnitSerializer = new StandardAdUnitSerializer();
        INSTANCE = standardAdUnitSerializer;
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.velsavio.madsandroidsdk.config.StandardAdUnit", standardAdUnitSerializer, 9);
        // ad_unit_id is the only element passed false, making it required, which matches its
        // non-nullable decode and its unconditional encode.
        serialDescriptor.addElement("ad_unit_id", false);
        // The remaining elements take indices 1 to 8 in call order and are all optional.
        serialDescriptor.addElement("standard_retry_limit", true);
        serialDescriptor.addElement("load_timeout", true);
        serialDescriptor.addElement("admob_preload_buffer_size", true);
        serialDescriptor.addElement("admob_preload_wait_timeout", true);
        serialDescriptor.addElement("price_floor_percentages", true);
        serialDescriptor.addElement("amazon_publisher_services_uuid", true);
        serialDescriptor.addElement("amazon_publisher_services_leader_uuid", true);
        serialDescriptor.addElement("amazon_publisher_services_banner_uuid", true);
        descriptor = serialDescriptor;
    }

    @Override // GeneratedSerializer
    public KSerializer[] childSerializers() {
        // The list serializer for index 5 is read from StandardAdUnit's lazy array; the other
        // entries are plain built-ins.
        Lazy[] childSerializers = StandardAdUnit.childSerializers;
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        IntSerializer intSerializer = IntSerializer.INSTANCE;
        KSerializer retryLimitSerializer = SerializerUtils.nullable(intSerializer);
        DoubleSerializer doubleSerializer = DoubleSerializer.INSTANCE;
        // Entries follow descriptor order. Index 0 takes a plain String serializer because the id
        // is not nullable, then come nullable Int, Double, Int and Double, the list, and three
        // Strings for indices 6 to 8.
        return new KSerializer[]{stringSerializer, retryLimitSerializer, SerializerUtils.nullable(doubleSerializer), SerializerUtils.nullable(intSerializer), SerializerUtils.nullable(doubleSerializer), SerializerUtils.nullable((KSerializer) childSerializers[5].getValue()), SerializerUtils.nullable(stringSerializer), SerializerUtils.nullable(stringSerializer), SerializerUtils.nullable(stringSerializer)};
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public Object deserialize(Decoder decoder) {
        PluginGeneratedSerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
        Lazy[] childSerializers = StandardAdUnit.childSerializers;
        List list = null;
        String adUnitId = null;
        String amazonUuid = null;
        String amazonLeaderUuid = null;
        String amazonBannerUuid = null;
        Integer retryLimit = null;
        Integer preloadBufferSize = null;
        Double loadTimeout = null;
        Double preloadWaitTimeout = null;
        // Each decoded index i sets bit 1 << i, giving values 1 through 256. Input with
        // ad_unit_id, load_timeout and price_floor_percentages yields 1 | 4 | 32 = 37.
        int seenFields = 0;
        // Loops until decodeElementIndex returns -1; keys may arrive in any order.
        boolean decoding = true;
        while (decoding) {
            int index = compositeDecoder.decodeElementIndex(serialDescriptor);
            switch (index) {
                case -1:
                    decoding = false;
                    break;
                case 0:
                    // decodeStringElement reads a non-null string. If the key never appears,
                    // adUnitId stays null and bit 1 stays clear in the mask passed to the
                    // constructor.
                    adUnitId = compositeDecoder.decodeStringElement(serialDescriptor, 0);
                    seenFields |= 1;
                    break;
                case 1:
                    retryLimit = (Integer) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 1, IntSerializer.INSTANCE, retryLimit);
                    seenFields |= 2;
                    break;
                case 2:
                    loadTimeout = (Double) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 2, DoubleSerializer.INSTANCE, loadTimeout);
                    seenFields |= 4;
                    break;
                case 3:
                    preloadBufferSize = (Integer) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 3, IntSerializer.INSTANCE, preloadBufferSize);
                    seenFields |= 8;
                    break;
                case 4:
                    preloadWaitTimeout = (Double) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 4, DoubleSerializer.INSTANCE, preloadWaitTimeout);
                    seenFields |= 16;
                    break;
                case 5:
                    // The list is decoded with the lazily created serializer from
                    // StandardAdUnit.childSerializers[5], passing the list read so far for a
                    // repeated key.
                    list = (List) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 5, (KSerializer) childSerializers[5].getValue(), list);
                    seenFields |= 32;
                    break;
                case 6:
                    amazonUuid = (String) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 6, StringSerializer.INSTANCE, amazonUuid);
                    seenFields |= 64;
                    break;
                case 7:
                    amazonLeaderUuid = (String) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 7, StringSerializer.INSTANCE, amazonLeaderUuid);
                    seenFields |= 128;
                    break;
                case 8:
                    amazonBannerUuid = (String) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 8, StringSerializer.INSTANCE, amazonBannerUuid);
                    seenFields |= 256;
                    break;
                default:
                    // unknown element index
                    com.mbridge.msdk.config.component.log.a_2.b(index);
                    return null;
            }
        }
        compositeDecoder.endStructure(serialDescriptor);
        // After the mask, the arguments run in descriptor index order, 0 to 8.
        return new StandardAdUnit(seenFields, adUnitId, retryLimit, loadTimeout, preloadBufferSize, preloadWaitTimeout, list, amazonUuid, amazonLeaderUuid, amazonBannerUuid);
    }

    @Override // kotlinx.serialization.KSerializer
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public void serialize(Encoder encoder, Object value) {
        StandardAdUnit standardAdUnit = (StandardAdUnit) value;
        PluginGeneratedSerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
        Lazy[] childSerializers = StandardAdUnit.childSerializers;
        // The id is written without a null check or the A test because element 0 is required.
        compositeEncoder.encodeStringElement(serialDescriptor, 0, standardAdUnit.adUnitId);
        // Each optional element is written when A reports true for the descriptor or its value is
        // non-null; otherwise a null value adds no key.
        if (compositeEncoder.A(serialDescriptor) || standardAdUnit.standardRetryLimit != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 1, IntSerializer.INSTANCE, standardAdUnit.standardRetryLimit);
        }
        if (compositeEncoder.A(serialDescriptor) || standardAdUnit.loadTimeout != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 2, DoubleSerializer.INSTANCE, standardAdUnit.loadTimeout);
        }
        if (compositeEncoder.A(serialDescriptor) || standardAdUnit.admobPreloadBufferSize != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 3, IntSerializer.INSTANCE, standardAdUnit.admobPreloadBufferSize);
        }
        if (compositeEncoder.A(serialDescriptor) || standardAdUnit.admobPreloadWaitTimeout != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 4, DoubleSerializer.INSTANCE, standardAdUnit.admobPreloadWaitTimeout);
        }
        if (compositeEncoder.A(serialDescriptor) || standardAdUnit.priceFloorPercentages != null) {
            // Index 5 uses the same lazy list serializer as decoding, so both directions agree on
            // the list format.
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 5, (KSerializer) childSerializers[5].getValue(), standardAdUnit.priceFloorPercentages);
        }
        if (compositeEncoder.A(serialDescriptor) || standardAdUnit.amazonPublisherServicesUuid != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 6, StringSerializer.INSTANCE, standardAdUnit.amazonPublisherServicesUuid);
        }
        if (compositeEncoder.A(serialDescriptor) || standardAdUnit.amazonPublisherServicesLeaderUuid != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 7, StringSerializer.INSTANCE, standardAdUnit.amazonPublisherServicesLeaderUuid);
        }
        if (compositeEncoder.A(serialDescriptor) || standardAdUnit.amazonPublisherServicesBannerUuid != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 8, StringSerializer.INSTANCE, standardAdUnit.amazonPublisherServicesBannerUuid);
        }
        // endStructure must come after the last element write to close the structure begun above.
        compositeEncoder.endStructure(serialDescriptor);
    }

    @Override // GeneratedSerializer
    public KSerializer[] typeParametersSerializers() {
        return PluginHelpers.EMPTY_SERIALIZER_ARRAY;
    }
}
