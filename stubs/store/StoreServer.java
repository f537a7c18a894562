/*
 * Stand-in for the store server the app talks to (see README): a plain HTTP server that answers
 * each endpoint the app calls, computed from its data file (store.json) and from what earlier
 * requests changed. Every answer is HTTP 200; failures are told inside the JSON, as the app expects.
 * Start it alone with: java -cp <classes and android-all> store.StoreServer [port]
 */
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StoreServer {

    /** One endpoint: computes the answer to a request. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** A request as the endpoints see it: its form and query values, and the store language. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String lang;

        Request(String method, String path, Map<String, String> params, String lang) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.lang = lang;
        }

        public String get(String key) {
            return params.get(key);
        }

        public boolean has(String key) {
            return params.containsKey(key) && !params.get(key).isEmpty();
        }
    }

    /** An answer that is not JSON: a page, an image or a file. */
    public static class Raw {
        final String contentType;
        final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Endpoint> prefixes = new HashMap<>();
    public final Store store;
    private HttpServer server;

    public StoreServer(int port) {
        store = new Store("http://localhost:" + port + "/");
        HomeEndpoints.register(this);
        WishlistEndpoints.register(this);
        CartEndpoints.register(this);
        SearchEndpoints.register(this);
        AccountEndpoints.register(this);
        OrderEndpoints.register(this);
        CatalogEndpoints.register(this);
        NotificationEndpoints.register(this);
        ProductEndpoints.register(this);
    }

    /** Answers the path exactly (without the leading slash). */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Answers every path under this folder (without the leading slash), e.g. "images/". */
    public void under(String folder, Endpoint endpoint) {
        prefixes.put(folder, endpoint);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String lang = exchange.getRequestHeaders().getFirst("langid");
        Request request = new Request(exchange.getRequestMethod(), path, params, lang == null ? store.defaultLanguage() : lang);
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            for (Map.Entry<String, Endpoint> entry : prefixes.entrySet()) {
                if (path.startsWith(entry.getKey())) {
                    endpoint = entry.getValue();
                }
            }
        }
        byte[] body;
        String contentType = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (endpoint == null) {
                status = 404;
                body = ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                Object answer = endpoint.answer(request);
                if (answer instanceof Raw) {
                    contentType = ((Raw) answer).contentType;
                    body = ((Raw) answer).body;
                } else {
                    body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(exchange.getRequestMethod() + " /" + path + " " + params + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parse(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8093;
        new StoreServer(port).start(port);
        System.out.println("store stand-in listening on http://localhost:" + port + "/");
    }
}
