package com.zenretix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Base64;
import android.webkit.CookieManager;
import example.pos.PosServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNsdManager;
import unnamed.LocalPeerService;
import unnamed.LocalPosDatabase;
import unnamed.OfflinePosStore;
import unnamed.PosPeer;
import unnamed.TokenVerifier;

/** LAN peers: the peer service, its HTTP protocol on loopback, NSD, and the lan-* actions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class LanPeersTest {
    /**
     * The outlet secret every register here is configured with through credential(); the
     * configuration test swaps it for a too-short value to get INVALID_POS_PEER_CREDENTIAL.
     */
    private static final String SECRET = "AAOUQcKWAjlOICtPVF3QEyQEBmHSUZHGCWpkAhzeDp3";
    /**
     * A fixed device id for the second register, different from the id networkMonitor gives this
     * activity, so the two show up as separate peers.
     */
    private static final String OTHER_DEVICE = "22222222-2222-4222-8222-222222222222";
    /**
     * The page-side harness for the activity under test; it is rebuilt before each test and
     * stopped after it.
     */
    private PageHarness page;
    /**
     * The second register's activity, if the test built one; it stays null otherwise, which is why
     * stop() checks it.
     */
    private ActivityController<MainActivity> other;

    @Before
    public void start() {
        page = PageHarness.start();
    }

    @After
    public void stop() {
        // The second activity is torn down before the harness so that both peer services and their
        // ports are released before the next test starts.
        if (other != null) other.pause().stop().destroy();
        if (page != null) page.stop();
    }

    /**
     * The outlet credential for store 1 and tag "Outlet-1". Callers add deviceName, deviceId,
     * manualHost or override the secret on the returned object.
     */
    private static JSONObject credential() throws Exception {
        return new JSONObject().put("storeId", 1).put("outletTag", "Outlet-1").put("secret", SECRET);
    }

    private JSONObject configure(JSONObject payload) throws Exception {
        return page.request("configurePosPeers", payload);
    }

    /**
     * Unwraps a successful bridge reply. The whole reply goes into the failure message so a
     * refused call shows its error.
     */
    private static JSONObject result(JSONObject reply) throws Exception {
        assertTrue(reply.toString(), reply.getBoolean("ok"));
        return reply.getJSONObject("result");
    }

    /**
     * Asserts a failed bridge reply and returns its error code, or an empty string when the error
     * carries none (optString).
     */
    private static String errorCode(JSONObject reply) throws Exception {
        assertFalse(reply.toString(), reply.getBoolean("ok"));
        return reply.getJSONObject("error").optString("code");
    }

    /** A second register (another activity of this app) with its own peer service. */
    private LocalPeerService otherRegister(String deviceId) throws Exception {
        // Builds and fully sets up a second MainActivity, then configures its own localNetwork
        // directly rather than through the page. That makes it a second register in the same store
        // and outlet, named "Back".
        other = Robolectric.buildActivity(MainActivity.class).setup();
        LocalPeerService service = other.get().localNetwork;
        service.updateConfig(credential().put("deviceId", deviceId).put("deviceName", "Back"));
        return service;
    }

    /** One raw HTTP exchange with 127.0.0.1: "status body". */
    private static String http(int port, String method, String path, String body) throws Exception {
        // The Connection: close header makes the server end the stream, and the read loop below
        // depends on that to reach EOF.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write((method + " " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            // The response is read one byte at a time until end of stream, so a server that keeps
            // the connection open would block this call.
            for (int b; (b = in.read()) >= 0; ) all.write(b);
            String text = all.toString("UTF-8");
            // Takes the status code from the second space-separated token of the status line and
            // the body from after the first blank line. For example, "HTTP/1.1 200
            // OK\r\n...\r\n\r\n{}" becomes "200 {}".
            return text.split(" ", 3)[1] + " " + text.substring(text.indexOf("\r\n\r\n") + 4);
        }
    }

    /** A server grant ("payload.signature", ECDSA over the verifier's prefix) for this device. */
    private static String grant(KeyPair issuer, String deviceId, String publicKey) throws Exception {
        // The default grant allows both payments and reservations.
        return grant(issuer, deviceId, publicKey, true, true);
    }

    private static String grant(KeyPair issuer, String deviceId, String publicKey, boolean payments, boolean reservations) throws Exception {
        // The claims last one hour (3,600,000 ms) from now. They name store 1, user 7 and company
        // 1 to match snapshot(), and they bind the grant to the given device id and public key.
        long now = System.currentTimeMillis();
        JSONObject claims = new JSONObject().put("v", 1).put("issued", now).put("expires", now + 3600000)
                .put("device_id", deviceId).put("store_id", 1).put("user_id", 7).put("company_id", 1).put("public_key", publicKey)
                .put("permissions", new JSONObject().put("payments", new JSONObject().put("create", payments))
                        .put("orders", new JSONObject().put("read", true).put("create", true)).put("pos", new JSONObject().put("read", true))
                        .put("reservations", new JSONObject().put("create", reservations)));
        // Flag 11 in android.util.Base64 is URL_SAFE | NO_WRAP | NO_PADDING, so the payload has no
        // '.' or line breaks that would break the "payload.signature" split.
        String payload = Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), 11);
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(issuer.getPrivate());
        // The signed bytes are the fixed prefix, a version line and then the encoded payload, not
        // the raw claims. A verifier must rebuild exactly this string to check the signature.
        signature.update(("TARO-POS-LAN-GRANT\n1\n" + payload).getBytes(StandardCharsets.UTF_8));
        return payload + "." + Base64.encodeToString(signature.sign(), 11);
    }

    /** The outlet's offline snapshot as the page saves it (store 1, user 7 of company 1). */
    private static JSONObject snapshot() throws Exception {
        // Every id here (store 1, user 7, company 1) matches the claims from grant(). The
        // offlineViews binding repeats them, and cashierProfile allows offline mode so
        // configureOfflineMode accepts the snapshot.
        return new JSONObject().put("schema", 1).put("storeId", 1).put("savedAt", 1000)
                .put("boot", new JSONObject().put("user", new JSONObject().put("id", 7).put("company_id", 1))
                        .put("stores", new JSONArray().put(new JSONObject().put("id", 1)))
                        .put("entitlements", new JSONObject().put("active", true).put("period_end", 4102444800000L)))
                .put("posData", new JSONObject().put("items", new JSONArray().put(new JSONObject().put("id", 1).put("name", "Tea")))
                        .put("cashierProfile", new JSONObject().put("behavior", new JSONObject().put("offline_mode_allowed", true)))
                        .put("offlineViews", new JSONObject().put("binding", new JSONObject().put("schema", 1).put("companyId", 1).put("storeId", 1).put("userId", 7))));
    }

    /**
     * Each call makes a new P-256 key pair, so two calls give two unrelated issuers.
     */
    private static KeyPair issuer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    private JSONObject lan(String action, JSONObject payload) throws Exception {
        // The action name is written into the caller's payload object itself before the
        // localPosData request is sent.
        return page.request("localPosData", payload.put("action", action));
    }

    @Test
    public void configuredPeerServiceListensAnswersHelloAndRegistersOnNsd() throws Exception {
        // Configuring with a credential starts the service at once; the returned status already
        // carries the running flag and the bound port.
        JSONObject status = result(configure(credential().put("deviceName", "Front")));
        String deviceId = page.activity.networkMonitor.getDeviceId();
        assertTrue(status.getBoolean("running"));
        assertEquals(deviceId, status.getString("deviceId"));
        int port = status.getInt("listenPort");

        String hello = http(port, "GET", "/v1/hello", "");
        assertTrue(hello, hello.startsWith("200 "));
        JSONObject body = new JSONObject(hello.substring(4));
        assertEquals(deviceId, body.getString("deviceId"));
        // The tag was configured as "Outlet-1" but is reported in lower case, both here and in the
        // NSD attributes below.
        assertEquals("outlet-1", body.getString("outletTag"));

        // The shadow NsdManager records what the service registered and which discovery listeners
        // it started, so the advertisement can be checked without a network.
        ShadowNsdManager nsd = shadowOf((NsdManager) page.activity.getApplicationContext().getSystemService(Context.NSD_SERVICE));
        NsdServiceInfo advertised = nsd.getRegisteredServiceInfo(page.activity.localNetwork.registrationListener);
        assertEquals(port, advertised.getPort());
        assertEquals(deviceId, new String(advertised.getAttributes().get("deviceId"), StandardCharsets.UTF_8));
        assertEquals("outlet-1", new String(advertised.getAttributes().get("tag"), StandardCharsets.UTF_8));
        assertTrue(nsd.getDiscoveryListeners("_zenretix._tcp.").contains(page.activity.localNetwork.discoveryListener));

        assertEquals(port, result(page.request("getPosPeerStatus", null)).getInt("listenPort"));
        // PageHarness.scripts() holds the scripts sent to the page; one of them must mention
        // pos-peer-status, meaning the page was told about the new status.
        assertTrue(String.join("\n", PageHarness.scripts()).contains("pos-peer-status"));
        // The saved configuration brings the service back when the app starts again.
        other = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(other.get().localNetwork.running);
        // Disabling returns a status with no listening port, given as JSON null.
        JSONObject disabled = result(configure(new JSONObject().put("enabled", false)));
        assertFalse(disabled.getBoolean("running"));
        assertTrue(disabled.isNull("listenPort"));
    }

    @Test
    public void discoveredRegisterIsVerifiedByTheSealedExchangeAndTakesAnAlias() throws Exception {
        result(configure(credential().put("deviceName", "Front")));
        LocalPeerService back = otherRegister(OTHER_DEVICE);
        ShadowNsdManager nsd = shadowOf((NsdManager) page.activity.getApplicationContext().getSystemService(Context.NSD_SERVICE));
        // The network: the other register's advertisement is found by this one's discovery and resolves to loopback.
        NsdServiceInfo advertised = nsd.getRegisteredServiceInfo(back.registrationListener);
        // The shadow does not resolve services on its own. The advertisement is pointed at
        // loopback and handed to the discovery and resolve listeners by hand, which stands in for
        // the network.
        advertised.setHost(InetAddress.getLoopbackAddress());
        page.activity.localNetwork.discoveryListener.onServiceFound(advertised);
        for (NsdManager.ResolveListener listener : nsd.getResolveListeners(advertised)) listener.onServiceResolved(advertised);

        JSONObject peer = null;
        // Authentication happens on another thread, so the status is polled up to 100 times every
        // 50 ms, about five seconds in all.
        for (int i = 0; i < 100 && (peer == null || !peer.getBoolean("authenticated")); i++) {
            Thread.sleep(50);
            peer = result(page.request("getPosPeerStatus", null)).getJSONArray("peers").optJSONObject(0);
        }
        assertNotNull(peer);
        assertEquals(OTHER_DEVICE, peer.getString("deviceId"));
        assertTrue(peer.toString(), peer.getBoolean("authenticated"));
        assertEquals("same_outlet", peer.getString("relation"));
        assertEquals("Back", peer.getString("deviceName"));
        // The other side also marks this register as authenticated, so the exchange is checked in
        // both directions.
        assertTrue(back.peers.get(page.activity.networkMonitor.getDeviceId()).authenticated);

        JSONObject aliased = result(page.request("setPosPeerAlias", new JSONObject().put("deviceId", OTHER_DEVICE).put("alias", "Bar")));
        assertEquals("Bar", aliased.getJSONArray("peers").getJSONObject(0).getString("displayName"));
        // Giving an alias to this register's own device id is refused with INVALID_POS_PEER.
        assertEquals("INVALID_POS_PEER", errorCode(page.request("setPosPeerAlias",
                new JSONObject().put("deviceId", page.activity.networkMonitor.getDeviceId()).put("alias", "Me"))));
    }

    @Test
    public void exchangeAndRegisterRefuseUnsealedForgedAndReplayedEnvelopes() throws Exception {
        int port = result(configure(credential())).getInt("listenPort");
        LocalPeerService service = page.activity.localNetwork;
        // Plain JSON with no sealing gets 403 on both POST routes, while an unknown path gets 404,
        // so the 403s come from the sealing check and not from routing.
        assertTrue(http(port, "POST", "/v1/exchange", "{\"protocol\":1,\"deviceId\":\"x\"}").startsWith("403 "));
        assertTrue(http(port, "POST", "/v1/register", "{\"op\":\"orders\"}").startsWith("403 "));
        assertTrue(http(port, "GET", "/v1/nothing", "").startsWith("404 "));

        JSONObject sealed = service.encryptEnvelope(new JSONObject().put("op", "orders"));
        String mac = sealed.getString("mac");
        // The first character of the MAC is flipped to a different letter, so the forged envelope
        // differs from the sealed one only in its MAC.
        JSONObject forged = new JSONObject(sealed.toString()).put("mac", (mac.charAt(0) == 'A' ? "B" : "A") + mac.substring(1));
        assertTrue(http(port, "POST", "/v1/register", forged.toString()).startsWith("403 "));
        // Sealed but from a register with no LAN authorization: answered, sealed, with a refusal.
        String reply = http(port, "POST", "/v1/register", sealed.toString());
        assertTrue(reply, reply.startsWith("200 "));
        JSONObject opened = service.decryptEnvelope(new JSONObject(reply.substring(4)));
        assertTrue(opened.toString(), opened.getString("error").contains("not authorized"));
        // The very same sealed envelope, sent a second time, is refused with 403 even though the
        // first copy was answered.
        assertTrue(http(port, "POST", "/v1/register", sealed.toString()).startsWith("403 "));
    }

    @Test
    public void configurationRefusesBadCredentialsAndAnyManualHostButAPrivateIpv4() throws Exception {
        // Before any configuration, discovery is refused with POS_PEER_NOT_CONFIGURED.
        assertEquals("POS_PEER_NOT_CONFIGURED", errorCode(page.request("discoverPosPeers", null)));
        assertEquals("INVALID_POS_PEER_CREDENTIAL", errorCode(configure(credential().put("secret", "short"))));
        // A host name, loopback, an address outside the private ranges and an address with only
        // three octets are each refused with a message about private LAN IPv4.
        for (String host : new String[]{"pos.example", "127.0.0.1", "203.0.113.9", "10.0.0"}) {
            JSONObject reply = configure(credential().put("manualHost", host));
            assertFalse(host, reply.getBoolean("ok"));
            assertTrue(reply.toString(), reply.toString().contains("private LAN IPv4"));
        }
        // 70000 lies above the highest TCP port, 65535, so the whole configuration is refused.
        assertFalse(configure(credential().put("manualHost", "").put("manualPort", 70000)).getBoolean("ok"));
        // An empty manualHost is accepted and means no manual host; the service still runs.
        JSONObject status = result(configure(credential().put("manualHost", "")));
        assertEquals("", status.getString("manualHost"));
        assertTrue(status.getBoolean("running"));
    }

    @Test
    public void authorizedRegistersSignAndVerifyLanReadsCommandsAndNotices() throws Exception {
        // Offline mode with this snapshot and PIN has to be set up before the lan-* actions,
        // because the grants below use the snapshot's user and store.
        result(page.request("configureOfflineMode", new JSONObject().put("enabled", true).put("snapshot", snapshot()).put("pin", "1234")));
        String deviceId = page.activity.networkMonitor.getDeviceId();
        assertEquals("INVALID_LOCAL_ACTION", errorCode(lan("lan-unknown", new JSONObject())));
        String publicKey = result(lan("lan-identity", new JSONObject())).getString("publicKey");
        KeyPair issuer = issuer();
        // Flag 2 is NO_WRAP, which gives plain standard Base64 of the X.509-encoded issuer key on
        // one line.
        String issuerKey = Base64.encodeToString(issuer.getPublic().getEncoded(), 2);
        KeyPair stranger = issuer();
        // The grant below names an RSA key that is not this register's identity key, so
        // lan-authorize refuses it, and lan-authorization then reports an expiry of 0 because
        // nothing was saved.
        String foreignKey = Base64.encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded(), 2);
        JSONObject wrongKey = new JSONObject().put("grant", grant(issuer, deviceId, foreignKey)).put("issuer", issuerKey);
        assertFalse(lan("lan-authorize", new JSONObject().put("authorization", wrongKey)).getBoolean("ok"));
        assertEquals(0, result(lan("lan-authorization", new JSONObject())).getLong("expires"));
        JSONObject good = new JSONObject().put("grant", grant(issuer, deviceId, publicKey)).put("issuer", issuerKey);
        assertTrue(result(lan("lan-authorize", new JSONObject().put("authorization", good))).getBoolean("saved"));
        // A grant from a second, unrelated issuer is refused after a grant has already been saved.
        JSONObject otherIssuer = new JSONObject().put("grant", grant(stranger, deviceId, publicKey))
                .put("issuer", Base64.encodeToString(stranger.getPublic().getEncoded(), 2));
        assertFalse(lan("lan-authorize", new JSONObject().put("authorization", otherIssuer)).getBoolean("ok"));
        JSONObject session = result(lan("lan-authorization", new JSONObject()));
        assertEquals(7, session.getLong("userId"));
        assertEquals(1, session.getLong("storeId"));
        // With payments allowed, lan-ready does not require a main register, and lan-retry has
        // nothing pending.
        assertFalse(result(lan("lan-ready", new JSONObject())).getBoolean("required"));
        assertFalse(result(lan("lan-retry", new JSONObject())).getBoolean("pending"));

        // The peer object is kept so that the test can later age its lastSeenAt.
        PosPeer peer = connectMainRegister(deviceId);

        // lan-prepare copies the main register's catalog (signed manifest, pages, projections) and pulls its orders.
        JSONObject prepared = result(lan("lan-prepare", new JSONObject().put("boot", snapshot().getJSONObject("boot"))));
        assertEquals(deviceId, prepared.getString("hostDeviceId"));
        // The prepared snapshot is newer than the savedAt of 1000 used in snapshot(), so the main
        // register's copy replaced the local one.
        assertTrue(prepared.getJSONObject("status").getLong("snapshotSavedAt") > 1000);
        // A signed command: the main register commits it and its signed receipt is verified and applied here.
        JSONObject mutation = new JSONObject().put("mutationId", UUID.randomUUID().toString())
                .put("request", new JSONObject().put("method", "POST").put("path", "/api/resources/reservations").put("body", new JSONObject().put("name", "x")))
                .put("projection", new JSONArray().put(new JSONObject().put("section", "data.reservations").put("key", "-5")
                        .put("value", new JSONObject().put("id", -5).put("store_id", 1))));
        // The command goes straight through localLan; queued and lan both true mean it went to the
        // main register over the LAN, and the retry check right after finds nothing left pending.
        JSONObject queued = page.activity.localLan.sendCommand("mutation", mutation);
        assertTrue(queued.toString(), queued.getBoolean("queued") && queued.getBoolean("lan"));
        assertFalse(result(lan("lan-retry", new JSONObject())).getBoolean("pending"));
        // A new notice of this main register reaches the other register in its signed state.
        assertTrue(result(lan("lan-notice", new JSONObject().put("id", "menu-1"))).getBoolean("changed"));
        assertFalse(result(lan("lan-notice", new JSONObject().put("id", "menu-1"))).getBoolean("changed"));
        String notice = "";
        // The notice reaches the other register's copy of this peer's state on another thread, so
        // it is polled up to about five seconds.
        for (int i = 0; i < 100 && !notice.equals("menu-1"); i++) {
            Thread.sleep(50);
            JSONObject state = other.get().localNetwork.peers.get(deviceId).state;
            notice = state == null ? "" : state.getJSONObject("localLan").getJSONObject("claim").optString("notice");
        }
        assertEquals("menu-1", notice);
        // A read carrying a real grant but a bogus signature must make the host refuse, which
        // comes back as OfflineException with LOCAL_LAN_HOST_ERROR.
        try {
            page.activity.localLan.sendLanRequest(deviceId, new JSONObject().put("op", "orders")
                    .put("grant", good.getString("grant")).put("at", System.currentTimeMillis()).put("signature", "AAAA"));
            throw new AssertionError("an unsigned read was answered");
        } catch (unnamed.OfflineException refused) {
            assertEquals("LOCAL_LAN_HOST_ERROR", refused.code);
        }
        // Moving lastSeenAt back one minute makes the peer look out of reach, and lan-pull then
        // fails with LOCAL_LAN_NOT_CONNECTED.
        peer.lastSeenAt -= 60000; // no longer seen on the LAN
        assertEquals("LOCAL_LAN_NOT_CONNECTED", errorCode(lan("lan-pull", new JSONObject())));

        // A register that may not take payments depends on a main one; with none in sight it gets a signed direct proof.
        JSONObject dependent = new JSONObject().put("grant", grant(issuer, deviceId, publicKey, false, true)).put("issuer", issuerKey);
        assertTrue(result(lan("lan-authorize", new JSONObject().put("authorization", dependent))).getBoolean("saved"));
        JSONObject ready = result(lan("lan-ready", new JSONObject()));
        assertFalse(ready.getBoolean("mainReachable"));
        // The proof is URL-safe Base64 JSON. Its signature field is taken out, and what remains,
        // turned into a string by TokenVerifier.jsonValueToString and prefixed, must verify
        // against this register's own public key.
        JSONObject direct = new JSONObject(new String(Base64.decode(ready.getString("proof"), 11), StandardCharsets.UTF_8));
        String signature = (String) direct.remove("signature");
        assertTrue(TokenVerifier.verifyRsaSignature("TARO-POS-LAN-DIRECT\n1\n" + TokenVerifier.jsonValueToString(direct),
                signature, new JSONObject().put("public_key", publicKey)));
    }

    @Test
    public void mainRegisterRefusesCommandsThatOverwriteAStoredBillOrChangeReservationsWithoutThatPermission() throws Exception {
        result(page.request("configureOfflineMode", new JSONObject().put("enabled", true).put("snapshot", snapshot()).put("pin", "1234")));
        String deviceId = page.activity.networkMonitor.getDeviceId();
        String publicKey = result(lan("lan-identity", new JSONObject())).getString("publicKey");
        KeyPair issuer = issuer();
        JSONObject ordersOnly = new JSONObject().put("grant", grant(issuer, deviceId, publicKey, true, false))
                .put("issuer", Base64.encodeToString(issuer.getPublic().getEncoded(), 2));
        assertTrue(result(lan("lan-authorize", new JSONObject().put("authorization", ordersOnly))).getBoolean("saved"));
        // This grant allows payments but not reservations, which the mutation at the end of the
        // test relies on.
        connectMainRegister(deviceId);
        result(lan("lan-prepare", new JSONObject().put("boot", snapshot().getJSONObject("boot"))));
        // The test reaches into the host's database directly to plant a paid bill 5, which the
        // refused command below tries to rewrite.
        LocalPosDatabase db = ((OfflinePosStore) page.activity.localLan.host).ensureStore();
        db.upsertLocalOrder(new JSONObject().put("id", 5).put("store_id", 1).put("status", "paid"));

        // A new order is taken; one whose projection rewrites the paid bill 5 is not.
        String clientId = UUID.randomUUID().toString();
        JSONObject localOrder = new JSONObject().put("id", -9).put("store_id", 1).put("offline_client_id", clientId);
        JSONObject order = new JSONObject().put("clientId", clientId).put("localOrder", localOrder)
                .put("payload", new JSONObject().put("_offline", new JSONObject().put("client_id", clientId).put("device_id", deviceId)));
        assertTrue(page.activity.localLan.sendCommand("order", order).getBoolean("queued"));
        // The accepted order is stored under its local id -9 with the client id it was sent with.
        assertEquals(clientId, db.getLocalOrder("-9").getString("offline_client_id"));
        // A fresh client id keeps the second order from being the same command as the one already
        // taken. Its only added change is a projection that reopens bill 5.
        clientId = UUID.randomUUID().toString();
        order.put("clientId", clientId).put("localOrder", localOrder.put("offline_client_id", clientId))
                .put("payload", new JSONObject().put("_offline", new JSONObject().put("client_id", clientId).put("device_id", deviceId)))
                .put("projection", new JSONArray().put(new JSONObject().put("section", "data.orders").put("key", "5")
                        .put("value", new JSONObject().put("id", 5).put("store_id", 1).put("status", "open"))));
        assertRefused(order, "order");
        // After the refusal, bill 5 is still paid, so the host stored nothing from that command.
        assertEquals("paid", db.getLocalOrder("5").getString("status"));

        // An order path naming reservations still needs the reservations permission for a reservation change.
        JSONObject mutation = new JSONObject().put("mutationId", UUID.randomUUID().toString())
                .put("request", new JSONObject().put("method", "POST").put("path", "/api/orders/5/reservations").put("body", new JSONObject()))
                .put("projection", new JSONArray().put(new JSONObject().put("section", "data.reservations").put("key", "-6")
                        .put("value", new JSONObject().put("id", -6).put("store_id", 1))));
        assertRefused(mutation, "mutation");
    }

    /**
     * Any return from sendCommand fails the test. Only an OfflineException with
     * LOCAL_LAN_HOST_ERROR counts as a refusal by the main register.
     */
    private void assertRefused(JSONObject command, String kind) throws Exception {
        try {
            page.activity.localLan.sendCommand(kind, command);
            throw new AssertionError("the main register took " + command);
        } catch (unnamed.OfflineException refused) {
            assertEquals("LOCAL_LAN_HOST_ERROR", refused.code);
        }
    }

    /** The main register: this app's second activity, same device identity and store, on its own port. */
    private PosPeer connectMainRegister(String deviceId) throws Exception {
        // This register is configured first, so its own peer service runs before the main register
        // joins.
        result(configure(credential()));
        LocalPeerService main = otherRegister(deviceId);
        // The main register shares this device's id and is put straight into the peers map on its
        // real port, skipping NSD. discoverPosPeers then starts the handshake, and the loop waits
        // up to about five seconds for it to authenticate.
        PosPeer peer = new PosPeer(deviceId, "127.0.0.1", main.listenSocket.getLocalPort());
        peer.outletTag = "outlet-1";
        page.activity.localNetwork.peers.put(deviceId, peer);
        result(page.request("discoverPosPeers", null));
        for (int i = 0; i < 100 && !peer.authenticated; i++) Thread.sleep(50);
        assertTrue(peer.authenticated);
        return peer;
    }

    @Test
    public void dependentRegistersLanProxyReachesThePosServerThroughTheMainRegisterAndItsAnswerIsVerified() throws Exception {
        // The server is stopped in the finally block, so a failed assertion does not leave it
        // running for later tests.
        PosServer server = PosServer.start();
        try {
            // The cashier is signed in: the WebView's cookie store holds the session the main register forwards.
            CookieManager.getInstance().setCookie("https://pos.example", server.openSession());
            String deviceId = page.activity.networkMonitor.getDeviceId();
            String publicKey = result(lan("lan-identity", new JSONObject())).getString("publicKey");
            KeyPair issuer = issuer();
            JSONObject authorization = new JSONObject().put("grant", grant(issuer, deviceId, publicKey))
                    .put("issuer", Base64.encodeToString(issuer.getPublic().getEncoded(), 2));
            assertTrue(result(lan("lan-authorize", new JSONObject().put("authorization", authorization))).getBoolean("saved"));

            connectMainRegister(deviceId);

            // A read: signed here, relayed by the main register to /api/pos/local-proxy, answered by the stand-in.
            // ok:true means this register verified the answer (grant of the main, request digest, signature);
            // otherwise the reply is LOCAL_LAN_REPLY_INVALID.
            JSONObject read = result(lan("lan-proxy", new JSONObject().put("request",
                    new JSONObject().put("method", "GET").put("path", "/api/cashier-profile"))));
            assertEquals(200, read.getInt("httpStatus"));
            // Both bodies are compared after TokenVerifier.jsonValueToString, not with
            // JSONObject.equals, which org.json does not define by content.
            JSONObject profile = new JSONObject(new String(Files.readAllBytes(
                    new File(PosServer.HOME, "cashier-profile.json").toPath()), StandardCharsets.UTF_8));
            assertEquals(TokenVerifier.jsonValueToString(profile), TokenVerifier.jsonValueToString(read.getJSONObject("body")));
        } finally {
            server.stop();
        }
    }
}
