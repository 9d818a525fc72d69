/*
 * Stand-in for the POS server https://pos.example, which can't be had here: a small working
 * replacement that answers the routes the app's code calls, from what it was given (published
 * APKs, UI packages, images, orders and QR requests, the cashier profile in cashier-profile.json)
 * or computed. It listens on 127.0.0.1:443 with the self-signed certificate in pos-example.p12;
 * the test JVM reaches it through the hosts file beside it (-Djdk.net.hosts.file) and trusts it
 * through the same PKCS12 file (-Djavax.net.ssl.trustStore), both set in the pom's surefire
 * argLine. Sign-in is not rebuilt: a session cookie from openSession() is all that it checks.
 */
package example.pos;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONObject;

public final class PosServer {
    /** The folder that holds the certificate, the hosts file and the data file. */
    public static final File HOME = new File("stubs/example/pos");
    public static final String PASSWORD = "pos-example";
    private static final long KEEP_ALIVE_MILLIS = 15_000L;

    private final HttpsServer server;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    /** Published files by path: APK artifacts and manifests, UI packages and manifest, images. */
    private final Map<String, Blob> blobs = new ConcurrentHashMap<>();
    private final Map<Long, JSONObject> orders = new LinkedHashMap<>();
    private final List<JSONObject> qrRequests = new ArrayList<>();
    /** Every order and QR event, in order; the index plus one is the event id. */
    private final List<JSONObject> events = new ArrayList<>();
    private long nextId = 1;
    private volatile boolean running = true;

    private static final class Blob {
        final byte[] data;
        final String type;
        final String cacheControl;
        final String etag;

        Blob(byte[] data, String type, String cacheControl) {
            this.data = data;
            this.type = type;
            this.cacheControl = cacheControl;
            this.etag = '"' + sha256(data) + '"';
        }
    }

    private static final class Answer {
        final int status;
        final byte[] body;
        final String type;
        final String etag;

        Answer(int status, JSONObject json) {
            this(status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json", null);
        }

        Answer(int status, byte[] body, String type, String etag) {
            this.status = status;
            this.body = body;
            this.type = type;
            this.etag = etag;
        }
    }

    private PosServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(HOME, "pos-example.p12"))) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public static PosServer start() throws Exception {
        return new PosServer();
    }

    public void stop() {
        running = false;
        synchronized (events) {
            events.notifyAll();
        }
        server.stop(0);
    }

    /** Signs a cashier in: returns the cookie ("session=...") that the page holds afterwards. */
    public String openSession() {
        String token = UUID.randomUUID().toString();
        sessions.add(token);
        return "session=" + token;
    }

    /** Signs the session out; its open order streams end, and its next request gets 401. */
    public void endSession(String cookie) {
        sessions.remove(cookie.substring(cookie.indexOf('=') + 1));
        synchronized (events) {
            events.notifyAll();
        }
    }

    /** Publishes an APK on a channel; its manifest describes the file. */
    public void publishApk(String channel, File apk, String packageName, long versionCode, String versionName,
            int minSdk) throws Exception {
        byte[] data = Files.readAllBytes(apk.toPath());
        String sha = sha256(data);
        String url = "/mobile-apk/" + channel + "/artifacts/" + sha + ".apk";
        blobs.put(url, new Blob(data, "application/vnd.android.package-archive", "no-cache"));
        JSONObject manifest = new JSONObject().put("schema", 1).put("channel", channel)
                .put("package_name", packageName).put("version_code", versionCode).put("version_name", versionName)
                .put("min_sdk", minSdk).put("bytes", data.length).put("sha256", sha).put("apk_url", url);
        blobs.put("/mobile-apk/" + channel + "/manifest.json", json(manifest));
    }

    /** Publishes a web UI package; the signature is what the publisher gives (no key is made here). */
    public void publishUiPackage(String version, File zip, String signature) throws Exception {
        byte[] data = Files.readAllBytes(zip.toPath());
        String url = "/mobile-ui/packages/" + version + ".zip";
        blobs.put(url, new Blob(data, "application/zip", "no-cache"));
        JSONObject manifest = new JSONObject().put("schema", 1).put("local_database_protocol", 1)
                .put("signature_algorithm", "SHA256withRSA").put("version", version).put("sha256", sha256(data))
                .put("bytes", data.length).put("package_url", url).put("signature", signature);
        blobs.put("/mobile-ui/manifest.json", json(manifest));
    }

    /** Publishes an image at a media path such as /media/42. */
    public void putMedia(String path, byte[] image, String type) {
        blobs.put(path, new Blob(image, type, "public, max-age=86400"));
    }

    private static Blob json(JSONObject value) {
        return new Blob(value.toString().getBytes(StandardCharsets.UTF_8), "application/json", "no-cache");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            String method = exchange.getRequestMethod();
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (method.equals("GET") && path.equals("/api/order-events")) {
                streamEvents(exchange, cookie, params(query));
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            Answer answer;
            Blob blob = method.equals("GET") ? blobs.get(path) : null;
            if (blob != null) {
                exchange.getResponseHeaders().set("Cache-Control", blob.cacheControl);
                answer = new Answer(200, blob.data, blob.type, blob.etag);
            } else {
                answer = route(method, path, params(query), body, cookie);
            }
            if (answer.etag != null) {
                exchange.getResponseHeaders().set("ETag", answer.etag);
                if (answer.etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                    exchange.sendResponseHeaders(304, -1);
                    return;
                }
            }
            exchange.getResponseHeaders().set("Content-Type", answer.type);
            exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
            if (answer.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer.body);
                }
            }
        } catch (Exception e) {
            byte[] error = ("{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, error.length);
            exchange.getResponseBody().write(error);
        } finally {
            exchange.close();
        }
    }

    /** The API routes; local-proxy answers the request it carries through this same method. */
    private Answer route(String method, String path, Map<String, String> query, byte[] body, String cookie)
            throws Exception {
        if (method.equals("POST") && path.equals("/api/qr-requests")) {
            return new Answer(201, createQrRequest(new JSONObject(new String(body, StandardCharsets.UTF_8))));
        }
        if (!path.startsWith("/api/")) {
            return new Answer(404, new JSONObject().put("error", "not_found"));
        }
        if (!signedIn(cookie)) {
            return new Answer(401, new JSONObject().put("error", "unauthorized"));
        }
        String[] parts = path.split("/");
        if (method.equals("POST") && path.equals("/api/pos/local-proxy")) {
            JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8))
                    .getJSONObject("packet").getJSONObject("request");
            String target = request.getString("path");
            Object inner = request.opt("body");
            String[] split = target.split("\\?", 2);
            return route(request.optString("method", "GET"), split[0], params(split.length > 1 ? split[1] : null),
                    inner == null ? new byte[0] : inner.toString().getBytes(StandardCharsets.UTF_8), cookie);
        }
        if (method.equals("GET") && path.equals("/api/cashier-profile")) {
            return read(new JSONObject(new String(Files.readAllBytes(new File(HOME, "cashier-profile.json").toPath()),
                    StandardCharsets.UTF_8)));
        }
        if (method.equals("GET") && path.equals("/api/qr-approvals")) {
            JSONArray pending = new JSONArray();
            synchronized (events) {
                for (JSONObject qr : qrRequests) {
                    if (qr.getLong("store_id") == Long.parseLong(query.get("store_id"))) {
                        pending.put(qr);
                    }
                }
            }
            return read(new JSONObject().put("data", pending));
        }
        if (parts.length >= 3 && parts[2].equals("orders")) {
            synchronized (events) {
                if (parts.length == 3 && method.equals("GET")) {
                    JSONArray list = new JSONArray();
                    for (JSONObject order : orders.values()) {
                        if (!query.containsKey("store_id") || String.valueOf(order.getLong("store_id")).equals(query.get("store_id"))) {
                            list.put(order);
                        }
                    }
                    return read(new JSONObject().put("data", list));
                }
                if (parts.length == 3 && method.equals("POST")) {
                    return new Answer(201, createOrder(new JSONObject(new String(body, StandardCharsets.UTF_8))));
                }
                JSONObject order = orders.get(Long.parseLong(parts[3]));
                if (order == null) {
                    return new Answer(404, new JSONObject().put("error", "not_found"));
                }
                if (method.equals("GET") && parts.length == 4) {
                    return read(order);
                }
                if (method.equals("PATCH") || method.equals("POST")) {
                    JSONObject changes = new JSONObject(new String(body, StandardCharsets.UTF_8));
                    for (String key : iterable(changes.keys())) {
                        order.put(key, changes.get(key));
                    }
                    publish("order.updated", orderEvent(order));
                    return new Answer(200, order);
                }
            }
        }
        return new Answer(404, new JSONObject().put("error", "not_found"));
    }

    private static Answer read(JSONObject value) {
        byte[] data = value.toString().getBytes(StandardCharsets.UTF_8);
        return new Answer(200, data, "application/json", '"' + sha256(data) + '"');
    }

    private boolean signedIn(String cookie) {
        if (cookie != null) {
            for (String pair : cookie.split(";")) {
                String[] nameValue = pair.trim().split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals("session") && sessions.contains(nameValue[1])) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Takes an order as the page posts it (store_id, channel, table_name, items, grand_total...). */
    private JSONObject createOrder(JSONObject order) throws Exception {
        long id = nextId++;
        order.put("id", id).put("store_id", order.getLong("store_id"))
                .put("order_number", order.optString("order_number", "A-" + id))
                .put("create_time", System.currentTimeMillis());
        orders.put(id, order);
        publish("order.created", orderEvent(order));
        return order;
    }

    private static JSONObject orderEvent(JSONObject order) throws Exception {
        JSONArray items = order.optJSONArray("items");
        return new JSONObject().put("store_id", order.getLong("store_id")).put("order_id", order.getLong("id"))
                .put("order_number", order.getString("order_number")).putOpt("channel", order.opt("channel"))
                .putOpt("table_name", order.opt("table_name")).put("item_count", items == null ? 0 : items.length())
                .putOpt("grand_total", order.opt("grand_total"));
    }

    /** A guest's QR order waiting for the cashier (store_id, channel, table_name, guest_name, items). */
    private JSONObject createQrRequest(JSONObject request) throws Exception {
        synchronized (events) {
            long id = nextId++;
            request.put("id", id).put("public_id", UUID.randomUUID().toString())
                    .put("store_id", request.getLong("store_id")).put("create_time", System.currentTimeMillis());
            qrRequests.add(request);
            JSONArray items = request.optJSONArray("items");
            double itemCount = 0;
            for (int i = 0; items != null && i < items.length(); i++) {
                itemCount += items.getJSONObject(i).optDouble("quantity");
            }
            publish("qr.requested", new JSONObject().put("store_id", request.getLong("store_id"))
                    .put("request_id", id).put("request_public_id", request.getString("public_id"))
                    .putOpt("channel", request.opt("channel")).putOpt("table_name", request.opt("table_name"))
                    .putOpt("customer_name", request.opt("guest_name")).put("item_count", itemCount)
                    .put("create_time", request.getLong("create_time")));
            return request;
        }
    }

    private void publish(String name, JSONObject data) throws Exception {
        synchronized (events) {
            events.add(new JSONObject().put("event", name).put("data", data));
            events.notifyAll();
        }
    }

    /** Server-sent events for one store: live events, or those after last_event_id on a resume. */
    private void streamEvents(HttpExchange exchange, String cookie, Map<String, String> query) throws IOException {
        try {
            if (!signedIn(cookie)) {
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            long storeId = Long.parseLong(query.get("store_id"));
            int next;
            synchronized (events) {
                next = query.containsKey("last_event_id")
                        ? Math.min(Integer.parseInt(query.get("last_event_id")), events.size()) : events.size();
            }
            exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
            exchange.getResponseHeaders().set("Cache-Control", "no-cache");
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            while (running && signedIn(cookie)) {
                StringBuilder text = new StringBuilder();
                synchronized (events) {
                    if (next == events.size()) {
                        events.wait(KEEP_ALIVE_MILLIS);
                    }
                    for (; next < events.size(); next++) {
                        JSONObject event = events.get(next);
                        if (event.getJSONObject("data").getLong("store_id") == storeId) {
                            text.append("event: ").append(event.getString("event")).append("\nid: ").append(next + 1)
                                    .append("\ndata: ").append(event.getJSONObject("data")).append("\n\n");
                        }
                    }
                }
                out.write((text.length() == 0 ? ": keep-alive\n\n" : text.toString()).getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (Exception ended) {
            // The register hung up, or the server is stopping.
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> values = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static <T> Iterable<T> iterable(java.util.Iterator<T> iterator) {
        List<T> values = new ArrayList<>();
        iterator.forEachRemaining(values::add);
        return values;
    }

    static String sha256(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
