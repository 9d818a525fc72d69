/*
 * Carries a JSON request between registers on the local network, with the branch chosen by kind.
 * Kind 0 runs on the calling side: it finds the saved peer in the activity's posPeers service,
 * checks that the peer is still fresh, encrypts the envelope, posts it to the peer and decrypts
 * the matching reply. Any other kind runs on the serving side. Plain requests are answered from
 * the offline store. Requests whose op is "proxy" are rebuilt through the store, forwarded over
 * HTTPS with the app's WebView cookies, and returned with a digest and a signature. Both paths
 * read activity fields, and a null field raises an error through Objects2.throwUninitialized.
 */
package unnamed;

import android.webkit.CookieManager;

import com.zenretix.bridge.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class LanProxyHandler implements BiCallback {
    /**
     * Selects the branch in invoke: 0 picks the calling path, and every other value picks the
     * serving path.
     */
    public final byte kind;
    public final MainActivity activity;

    public LanProxyHandler(MainActivity mainActivity, byte b) {
        this.kind = b;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        try {
            switch (this.kind) {
                case 0: {
                    String deviceId = (String) p1;
                    JSONObject envelope = (JSONObject) p2;
                    MultiRoleWrapper uuid = MainActivity.sharedPool;
                    // getClass on each argument acts as a null check, so a null deviceId or
                    // envelope throws NullPointerException before any lookup.
                    deviceId.getClass();
                    envelope.getClass();
                    LocalPeerService localPeers = this.activity.localNetwork;
                    if (localPeers == null) {
                        Objects2.throwUninitialized("localNetwork");
                        throw null;
                    }
                    JSONObject result = null;
                    // Peers are keyed by deviceId, so an unknown or dropped cashier yields null
                    // here.
                    PosPeer peer = (PosPeer) localPeers.peers.get(deviceId);
                    if (peer == null) {
                        ErrorReporter.report("LOCAL_LAN_NOT_CONNECTED", "The saved cashier is not currently visible on this LAN.", null, 12);
                    } else if (!peer.authenticated || !Objects2.areEqual(peer.outletTag, localPeers.outletTag) || System.currentTimeMillis() - peer.lastSeenAt >= 45000L) {
                        ErrorReporter.report("LOCAL_LAN_NOT_CONNECTED", "The main POS is no longer visible on this LAN.", null, 12);
                    } else {
                        // The envelope is encrypted first, and its JSON text goes on the wire as
                        // UTF-8 bytes.
                        byte[] requestBody = localPeers.encryptEnvelope(envelope).toString().getBytes(StandardCharsets.UTF_8);
                        // Proxy operations get 15,000 ms, which covers the serving side's 3,000 ms
                        // connect plus 10,000 ms read to the cloud. All other ops get 4,000 ms.
                        byte[] responseBody = LocalPeerService.sendRequest(peer.host, peer.port, "POST", "/v1/register", requestBody, Objects2.areEqual(envelope.optString("op"), "proxy") ? 15000 : 4000, true);
                        JSONObject reply = new JSONObject(new String(responseBody, StandardCharsets.UTF_8));
                        // The reply must name the same deviceId that was asked for. Otherwise
                        // ErrorReporter.report is hit and nothing is decrypted.
                        if (Objects2.areEqual(reply.getString("deviceId"), deviceId)) {
                            result = localPeers.decryptEnvelope(reply);
                        } else {
                            ErrorReporter.report("Failed requirement.");
                        }
                    }
                    // result is assigned only on the decrypt path, so each reported error leaves
                    // it null here if the reporter returns.
                    return result;
                }
                default: {
                    // The arguments arrive in the opposite order from kind 0: the request first,
                    // then the caller's deviceId.
                    JSONObject proxyRequest = (JSONObject) p1;
                    String callerDeviceId = (String) p2;
                    MultiRoleWrapper uuid2 = MainActivity.sharedPool;
                    proxyRequest.getClass();
                    callerDeviceId.getClass();
                    PosBridgeController lanHost = this.activity.localLan;
                    if (lanHost == null) {
                        Objects2.throwUninitialized("localLan");
                        throw null;
                    }
                    JSONObject result = null;
                    // Only an op of exactly "proxy" goes to the cloud. Any other or missing op is
                    // answered locally.
                    boolean isProxy = Objects2.areEqual(proxyRequest.optString("op"), "proxy");
                    OfflinePosStore offlinePosStore = (OfflinePosStore) lanHost.host;
                    if (isProxy) {
                        // The store builds the outbound request through handler variant 3. Its
                        // host_grant field is read back into the result later, so getString throws
                        // if that field is absent.
                        JSONObject remoteRequest = (JSONObject) offlinePosStore.runWithStore(new LanRequestHandler(lanHost, proxyRequest, callerDeviceId, (byte) 3));
                        // resolve replaces the base path with the proxy path, and the scheme check
                        // below sends nothing unless the result uses HTTPS.
                        URI cloudEndpoint = this.activity.loginUri.resolve("/api/pos/local-proxy");
                        if (Objects2.areEqual(cloudEndpoint.getScheme(), "https")) {
                            HttpURLConnection connection = (HttpURLConnection) cloudEndpoint.toURL().openConnection();
                            try {
                                connection.setRequestMethod("POST");
                                // Connecting waits up to 3,000 ms and reading up to 10,000 ms.
                                // Redirects are not followed, so a 3xx status is returned as it
                                // is.
                                connection.setConnectTimeout(3000);
                                connection.setReadTimeout(10000);
                                connection.setInstanceFollowRedirects(false);
                                connection.setDoOutput(true);
                                connection.setRequestProperty("Content-Type", "application/json");
                                connection.setRequestProperty("User-Agent", "TillBridge/1.4.42-build.131");
                                connection.setRequestProperty("X-POS-Device-Id", offlinePosStore.getDeviceId());
                                // Cookies for the endpoint come from the WebView CookieManager, so
                                // this request shares cookies with the app's WebViews. When there
                                // are none, an empty Cookie header is sent.
                                String cookie = CookieManager.getInstance().getCookie(cloudEndpoint.toString());
                                connection.setRequestProperty("Cookie", cookie != null ? cookie : "");
                                byte[] payload = remoteRequest.toString().getBytes(Charsets.UTF_8);
                                // Fixed-length mode sends a Content-Length equal to the UTF-8 byte
                                // count and streams the body without buffering it.
                                connection.setFixedLengthStreamingMode(payload.length);
                                OutputStream output = connection.getOutputStream();
                                try {
                                    output.write(payload);
                                } catch (Throwable th) {
                                    // On a write failure the stream is closed with that error
                                    // kept, and the error then propagates. On success the stream
                                    // is closed below, before the status is read.
                                    Closeables.closeSuppressed(output, th);
                                    throw th;
                                }
                                output.close();
                                int status = connection.getResponseCode();
                                // getHeaderFields puts the status line under a null key, hence the
                                // null check. Header names are matched case-insensitively.
                                Map headers = connection.getHeaderFields();
                                headers.getClass();
                                LinkedHashMap cookies = new LinkedHashMap();
                                Iterator iterator = headers.entrySet().iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry header = (Map.Entry) iterator.next();
                                    String key = (String) header.getKey();
                                    if (key != null && key.equalsIgnoreCase("Set-Cookie")) {
                                        cookies.put(header.getKey(), header.getValue());
                                    }
                                }
                                Iterable allCookies = cookies.values();
                                allCookies.getClass();
                                // Each Set-Cookie entry holds a list of values. They are flattened
                                // into one list so that each cookie is stored separately.
                                ArrayList cookiesList = new ArrayList();
                                Iterator iterator2 = allCookies.iterator();
                                while (iterator2.hasNext()) {
                                    CollectionUtils.addAll(cookiesList, (Iterable) iterator2.next());
                                }
                                if (!cookiesList.isEmpty()) {
                                    Iterator iterator3 = cookiesList.iterator();
                                    while (iterator3.hasNext()) {
                                        CookieManager.getInstance().setCookie(cloudEndpoint.toString(), (String) iterator3.next());
                                    }
                                    // flush persists the new cookies, and it runs only when at
                                    // least one cookie was received.
                                    CookieManager.getInstance().flush();
                                }
                                // 2xx responses are read from the input stream and all others from
                                // the error stream, so error bodies still reach the caller along
                                // with their status.
                                InputStream response = 200 <= status && status < 300 ? connection.getInputStream() : connection.getErrorStream();
                                JSONObject responseJson;
                                // With no body stream, body becomes an empty JSON object.
                                if (response == null) {
                                    responseJson = new JSONObject();
                                } else {
                                    try {
                                        ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
                                        byte[] buffer = new byte[8192];
                                        while (true) {
                                            int read = response.read(buffer);
                                            if (read < 0) {
                                                break;
                                            }
                                            // The body is capped at 1,750,000 bytes, checked
                                            // before each write. For example, with 1,745,000 bytes
                                            // held, an 8,192-byte read would make 1,753,192 and
                                            // throws.
                                            if (responseBytes.size() + read > 1750000) {
                                                throw new IllegalArgumentException("Failed requirement.");
                                            }
                                            responseBytes.write(buffer, 0, read);
                                        }
                                        byte[] rawBody = responseBytes.toByteArray();
                                        rawBody.getClass();
                                        String body = new String(rawBody, Charsets.UTF_8);
                                        // A body that is not JSON throws here, which closes the
                                        // stream and propagates the error.
                                        responseJson = new JSONObject(body);
                                    } catch (Throwable th) {
                                        Closeables.closeSuppressed(response, th);
                                        throw th;
                                    }
                                    response.close();
                                }
                                // request_digest is the SHA-256 hex of the caller's original
                                // request text, which ties this response to what was sent.
                                result = new JSONObject().put("httpStatus", status).put("body", responseJson)
                                        .put("grant", remoteRequest.getString("host_grant"))
                                        .put("request_digest", TokenVerifier.sha256Hex(TokenVerifier.jsonValueToString(proxyRequest)));
                                // The signed text is a fixed header line, then 1, then the result
                                // serialized with its four fields. The signature is computed
                                // before response_signature is added, so that field is not part of
                                // the signed text.
                                result.put("response_signature",
                                        ((LocalLanKeyManager) lanHost.lanSigner).signPayload("ACME-POS-LAN-RESPONSE\n1\n" + TokenVerifier.jsonValueToString(result)));
                                return result;
                            } finally {
                                // disconnect runs on every exit, including after the return above.
                                connection.disconnect();
                            }
                        }
                        // Reached only when the resolved endpoint is not HTTPS.
                        ErrorReporter.report("Failed requirement.");
                    } else {
                        // Non-proxy requests are handled inside the store by handler variant 2,
                        // and the store's result is returned unchanged.
                        result = (JSONObject) offlinePosStore.runWithStore(new LanRequestHandler(lanHost, proxyRequest, callerDeviceId, (byte) 2));
                    }
                    return result;
                }
            }
        } catch (Throwable undeclared) {
            // Checked exceptions from I/O, URI and JSON parsing leave invoke unwrapped through
            // rethrow.
            throw rethrow(undeclared);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
