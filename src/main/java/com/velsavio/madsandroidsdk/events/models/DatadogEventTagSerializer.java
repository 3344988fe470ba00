/*
 * Converts DatadogEventTag to and from a single string. serialize writes the constant's value
 * field, and deserialize reads one string and maps it back through the fixed switch in parseTag.
 * The descriptor declares a primitive STRING kind, so a format sees a plain string rather than an
 * object with fields. The switch cases repeat the enum's strings, so any constant added or renamed
 * there needs a matching case here, or decoding its string will throw.
 */
package com.velsavio.madsandroidsdk.events.models;

import kotlinx.serialization.SerializationException;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;

public final class DatadogEventTagSerializer implements KSerializer<DatadogEventTag> {

    @Override
    public final SerialDescriptor getDescriptor() {
        // A new descriptor object is built on each call; it carries the STRING kind that formats
        // rely on.
        return SerialDescriptorsKt.PrimitiveSerialDescriptor("DatadogModel.DatadogEventTag", PrimitiveKind.STRING.INSTANCE);
    }

    @Override
    public final void serialize(Encoder encoder, DatadogEventTag tag) {
        encoder.encodeString(tag.value);
    }

    @Override
    public final DatadogEventTag deserialize(Decoder decoder) {
        return DatadogEventTagSerializer.parseTag(decoder);
    }

    /**
     * Public and static, so a tag can be read from any Decoder without creating a serializer. It
     * consumes exactly one string; for example "pbfloorpercentage" yields PostBidPercentage, whose
     * constant name differs from its wire string.
     */
    public static DatadogEventTag parseTag(Decoder decoder) {
        String string = decoder.decodeString();
        DatadogEventTag result;
        switch (string) {
            case "bundleid":
                result = DatadogEventTag.BundleId;
                break;
            case "clientversion":
                result = DatadogEventTag.ClientVersion;
                break;
            case "appkey":
                result = DatadogEventTag.AppKey;
                break;
            case "mediator":
                result = DatadogEventTag.Mediator;
                break;
            case "adFormat":
                result = DatadogEventTag.AdFormat;
                break;
            case "adunit":
                result = DatadogEventTag.AdUnit;
                break;
            case "adunittype":
                result = DatadogEventTag.AdUnitType;
                break;
            case "network":
                result = DatadogEventTag.Network;
                break;
            case "pbfloorpercentage":
                result = DatadogEventTag.PostBidPercentage;
                break;
            case "cached":
                result = DatadogEventTag.Cached;
                break;
            case "segment":
                result = DatadogEventTag.Segment;
                break;
            default:
                // Unknown strings throw here, including a different casing such as adformat.
                throw new SerializationException("DatadogModel.DatadogEventTag could not parse: " + string);
        }

        return result;
    }
}
