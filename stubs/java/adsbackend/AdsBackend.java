// Stand-in for the game's ads back end (LiveOps config server, client-metrics server, network
// deletion API): a small local HTTP server. POST /configs/{appKey}/latest/config-v1.json answers the
// key's configuration from liveops-configs.json (beside this stand-in), 404 for an unknown key;
// POST /client_metrics and /v1/network/history are accepted (202) and recorded. The SDK reaches it
// through the setting onering.http.base (see HttpHandler).
package adsbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdsBackend {
    /** Each request as "METHOD path body", in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final JSONObject configs;
    private HttpServer server;

    public AdsBackend() throws IOException {
        try (InputStream in = AdsBackend.class.getResourceAsStream("/liveops-configs.json")) {
            configs = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException("liveops-configs.json unreadable", e);
        }
    }

    /** Starts on the given port of this machine (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests whose path starts with the prefix. */
    public List<String> requests(String pathPrefix) {
        List<String> found = new CopyOnWriteArrayList<>();
        for (String request : requests) {
            if (request.split(" ", 3)[1].startsWith(pathPrefix)) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + " " + body);
        String[] parts = path.split("/");
        int code;
        String answer = "";
        if (path.startsWith("/configs/") && parts.length == 5) {
            JSONObject config = configs.optJSONObject(parts[2]);
            code = config == null ? 404 : 200;
            answer = config == null ? "{\"error\":\"unknown app key\"}" : config.toString();
        } else if (path.equals("/client_metrics") || path.equals("/v1/network/history")) {
            code = 202;
        } else {
            code = 404;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
