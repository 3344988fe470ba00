/*
 * Encodes waterfall result requests and decodes waterfall responses as protobuf for
 * NetworkRequest. The outgoing Result is wrapped in a Waterfall message's request field, and a
 * response is read back from its response field.
 */
package app.ads.waterfall;

import com.explorestack.protobuf.InvalidProtocolBufferException;

import io.bidmachine.protobuf.Waterfall;

import java.net.URLConnection;

import support.NetworkRequest;
import support.ProtocolBase;

public final class WaterfallProtocol extends ProtocolBase {

    @Override
    public final void prepareHeaders(NetworkRequest request, URLConnection connection) {
        connection.setRequestProperty("Content-Type", "application/x-protobuf");
    }

    @Override
    public final byte[] obtainData(NetworkRequest request, URLConnection connection, Object data) {
        Waterfall.Result response = (Waterfall.Result) data;
        return Waterfall.newBuilder().setRequest(response).build().toByteArray();
    }

    @Override
    public final Object createSuccessResult(NetworkRequest request,
                               URLConnection connection,
                               byte[] data) throws InvalidProtocolBufferException {
        // Malformed bytes make parseFrom throw InvalidProtocolBufferException, which reaches the
        // caller instead of a result.
        return Waterfall.parseFrom(data).getResponse();
    }
}
