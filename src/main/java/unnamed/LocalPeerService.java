/*
 * Runs a LAN peer service that lets POS devices sharing an outlet secret find each other,
 * advertise over DNS-SD, and swap identity and operation state. Configuration is read from
 * SharedPreferences in the constructor and replaced through updateConfig, which validates it and
 * calls stop and start when the identity changes. start acquires a multicast lock, binds a listen
 * socket, starts a listener thread, registers and discovers the NSD service, and schedules
 * periodic work; stop undoes each of these. An outgoing exchange runs buildHandshake,
 * encryptEnvelope, sendRequest, decryptEnvelope and applyPeerIdentity, and handleConnection runs
 * the same steps for incoming requests. The peers and seenNonces maps are shared across the
 * listener, executor and scheduler threads, and buildStatus turns them into the snapshot that
 * pushStatus sends to statusSink.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;

import com.zenretix.bridge.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalPeerService {
    public final BridgeQueryTask operationsProvider;
    public final EventSink statusSink;
    public final LanProxyHandler registerHandler;
    public final SharedPreferences prefs;
    public final NsdManager nsdManager;
    public final WifiManager wifiManager;
    /**
     * Supplies the ThreadPoolExecutor that submitTask casts and uses for outbound peer work.
     */
    public final ExecutorHolder executorHolder = new ExecutorHolder((byte) 25);
    /**
     * Known peers keyed by their deviceId. Entries come from discovery, manual probing and inbound
     * exchanges, and buildStatus prunes stale ones.
     */
    public final ConcurrentHashMap<String, PosPeer> peers = new ConcurrentHashMap<>();
    /**
     * Cleared together with peers when stop is called with clearPeers set.
     */
    public final ConcurrentHashMap pendingPeers = new ConcurrentHashMap<>();
    /**
     * Replay guard: maps "deviceId:nonce" to the time it was first accepted. decryptEnvelope adds
     * entries and refreshPeers drops entries older than 24 hours.
     */
    public final ConcurrentHashMap<String, Long> seenNonces = new ConcurrentHashMap<>();
    /**
     * Runs inbound proxy requests with at most 2 threads and 8 queued tasks. An eleventh
     * concurrent request is rejected, and handleConnection then answers with a busy error.
     */
    public final ThreadPoolExecutor relayExecutor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(8));

    /**
     * Set true in start after the socket binds and false at the top of stop. refreshPeers and
     * updateConfig read it without taking the lock.
     */
    public volatile boolean running;
    /**
     * Added to every outgoing handshake's operations. Inputs longer than 2048 characters are
     * replaced with an empty string.
     */
    public volatile String cashierProof = "";
    public volatile String serviceName = "";
    public volatile String manualHost;
    public volatile int manualPort;
    public volatile long storeId;
    public volatile String outletTag;
    public volatile String outletName;
    public volatile String secret;
    public volatile String deviceId;
    public volatile String deviceName;

    /**
     * These lifecycle handles are written only inside start and stop, which both lock this object.
     * stop nulls each one so a later start rebuilds it from scratch.
     */
    public ServerSocket listenSocket;
    public WifiManager.MulticastLock multicastLock;
    public DiscoveryListener discoveryListener;
    public RegistrationListener registrationListener;
    public ScheduledExecutorService scheduler;

    public LocalPeerService(
            MainActivity activity,
            BridgeQueryTask operationsProvider,
            EventSink statusSink,
            LanProxyHandler registerHandler) {
        this.operationsProvider = operationsProvider;
        this.statusSink = statusSink;
        this.registerHandler = registerHandler;
        Context context = activity.getApplicationContext();
        // Each stored string falls back to an empty string when null, so later equals and regex
        // calls never see null.
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String storedTag = prefs.getString("outlet_tag", "");
        outletTag = storedTag == null ? "" : storedTag;
        String storedSecret = prefs.getString("secret", "");
        secret = storedSecret == null ? "" : storedSecret;
        storeId = prefs.getLong("store_id", 0L);
        String storedOutlet = prefs.getString("outlet_name", "");
        outletName = storedOutlet == null ? "" : storedOutlet;
        String storedDeviceId = prefs.getString("device_id", "");
        deviceId = storedDeviceId == null ? "" : storedDeviceId;
        String defaultName = Build.MODEL == null ? "Android POS" : Build.MODEL;
        String storedName = prefs.getString("device_name", defaultName);
        deviceName = storedName == null ? "" : storedName;
        String storedHost = prefs.getString("manual_host", "");
        manualHost = storedHost == null ? "" : storedHost;
        // When no port has been stored, the manual main-POS port defaults to 8766, the same port
        // start tries to bind.
        manualPort = prefs.getInt("manual_port", 8766);
        // Starts automatically only if the service was left enabled and the stored credentials
        // still pass isConfigured. Any start failure is swallowed so that construction always
        // completes.
        if (prefs.getBoolean("enabled", false) && isConfigured()) {
            try { start(); } catch (Throwable ignored) { }
        }
    }

    /**
     * Credential formats that both updateConfig and isConfigured check: a lowercase outlet tag of
     * 1–64 characters, a secret of 22–128 characters from the shown alphabet, and a canonical
     * 8-4-4-4-12 hex UUID as the device id.
     */
    public static final IdPattern outletTagRule = new IdPattern("^[a-z0-9_-]{1,64}$");
    public static final IdPattern secretRule = new IdPattern("^[A-Za-z0-9_-]{22,128}$");
    public static final IdPattern deviceIdRule = new IdPattern("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");

    /**
     * Applies a settings payload and returns a fresh status, or null after reporting a validation
     * error. Keys missing from the payload keep their current values.
     */
    public JSONObject updateConfig(JSONObject payload) throws IOException, JSONException {
        // Disabling clears the cashier proof, persists the disabled flag and stops the service
        // with peers cleared. No credentials are checked on this path.
        if (!payload.optBoolean("enabled", true)) {
            cashierProof = "";
            prefs.edit().putBoolean("enabled", false).apply();
            stop(true);
            return buildStatus();
        }
        long nextStore = payload.optLong("storeId", storeId);
        // Trimmed and lowercased so that comparisons with incoming envelope tags, which
        // decryptEnvelope also lowercases, match.
        String nextTag = StringUtils.trim(payload.optString("outletTag", outletTag)).toString().toLowerCase(Locale.ROOT);
        String nextSecret = StringUtils.trim(payload.optString("secret", secret)).toString();
        String nextDevice = StringUtils.trim(payload.optString("deviceId", deviceId)).toString();
        // The proof is replaced only when the key is present. An absent key keeps the old proof,
        // and an oversized one clears it.
        if (payload.has("cashierProof")) {
            String rawProof = payload.optString("cashierProof");
            cashierProof = rawProof != null && rawProof.length() <= 2048 ? rawProof : "";
        }
        boolean manualConfigured = payload.has("manualHost");
        if (manualConfigured) {
            String nextManualHost = StringUtils.trim(payload.optString("manualHost")).toString();
            // Checks for a dotted IPv4 literal with each octet in 0–255. Because the address is a
            // literal, getByName only parses it and does no DNS lookup.
            boolean ipv4 = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$").matcher(nextManualHost).matches();
            InetAddress nextManualAddress = ipv4 ? java.net.InetAddress.getByName(nextManualHost) : null;
            boolean validManualHost = StringUtils.isBlank(nextManualHost)
                    || (ipv4 && nextManualAddress != null && nextManualAddress.isSiteLocalAddress());
            if (!validManualHost) {
                ErrorReporter.report("Enter a private LAN IPv4 address for the main POS");
                return null;
            }
            int nextManualPort = payload.optInt(
                    "manualPort",
                    8766);
            // Port must be in 1–65535. For example 0 and 65536 are rejected.
            if (nextManualPort <= 0 || nextManualPort >= 65536) {
                ErrorReporter.report("Failed requirement.");
                return null;
            }
            manualHost = nextManualHost;
            manualPort = nextManualPort;
            prefs.edit()
                    .putString("manual_host", manualHost)
                    .putInt("manual_port", manualPort)
                    .apply();
        } else if (nextStore != storeId) {
            manualHost = "";
            prefs.edit().remove("manual_host").apply();
        }
        if (nextStore < 1
                || !outletTagRule.matches(nextTag)
                || !secretRule.matches(nextSecret)
                || !deviceIdRule.matches(nextDevice)) {
            ErrorReporter.report("INVALID_POS_PEER_CREDENTIAL",
                    "This outlet's nearby-POS credential is invalid. Reconnect and reload POS settings.", null, 4);
            return null;
        }
        // Computed before the fields are overwritten, so it compares the old values with the
        // incoming ones.
        boolean sameIdentity = storeId == nextStore && outletTag.equals(nextTag) && secret.equals(nextSecret) && deviceId.equals(nextDevice);
        String previousName = deviceName;
        String previousOutlet = outletName;
        storeId = nextStore;
        outletTag = nextTag;
        secret = nextSecret;
        deviceId = nextDevice;
        // Names are trimmed and cut to 60 characters. A blank device name falls back to the
        // current name, or to the model when the current name is blank too.
        outletName = StringUtils.take(60, StringUtils.trim(payload.optString("outletName", outletName)).toString());
        String nextName = StringUtils.take(60, StringUtils.trim(payload.optString("deviceName")).toString());
        if (StringUtils.isBlank(nextName)) {
            nextName = StringUtils.isBlank(this.deviceName)
                    ? (Build.MODEL == null ? "Android POS" : Build.MODEL)
                    : this.deviceName;
        }
        deviceName = nextName;
        prefs.edit()
                .putBoolean("enabled", true)
                .putLong("store_id", storeId)
                .putString("outlet_tag", outletTag)
                .putString("secret", secret)
                .putString("device_id", deviceId)
                .putString("outlet_name", outletName)
                .putString("device_name", deviceName)
                .apply();
        // A changed identity or advertised name needs a restart, because the NSD registration and
        // the envelope keys embed these values. If nothing changed, the service is only started
        // when it is not already running.
        if (!sameIdentity || !previousName.equals(deviceName) || !previousOutlet.equals(outletName)) {
            stop(true);
            start();
        } else if (!running) {
            start();
        }
        return buildStatus();
    }

    public void start() throws IOException {
        synchronized (this) {
            // Calling start again is a no-op while running, and it does nothing until the
            // credentials are valid.
            if (running || !isConfigured()) return;
            try {
                WifiManager.MulticastLock lock = wifiManager.createMulticastLock("northwind-pos-peer-discovery");
                // Non-reference-counted, so the single release in stop frees the lock however many
                // times it was acquired.
                lock.setReferenceCounted(false);
                lock.acquire();
                multicastLock = lock;
                ServerSocket server = new ServerSocket();
                server.setReuseAddress(true);
                // Prefers the well-known port 8766. If that port is taken, it falls back to an
                // OS-assigned port, and that actual port is what gets advertised over NSD below.
                try { server.bind(new InetSocketAddress(8766)); }
                catch (BindException ignored) { server.bind(new InetSocketAddress(0)); }
                listenSocket = server;
                running = true;
                Thread listener = new Thread(new BridgeTask(this, server, (byte) 11), "maple-local-peer-listener");
                // Daemon, so the listener thread never keeps the process alive. It exits when stop
                // closes the socket it reads from.
                listener.setDaemon(true);
                listener.start();
                registerNsdService(server.getLocalPort());
                discoveryListener = new DiscoveryListener(this);
                nsdManager.discoverServices("_zenretix._tcp.", NsdManager.PROTOCOL_DNS_SD, discoveryListener);
                scheduler = Executors.newSingleThreadScheduledExecutor();
                // Periodic work begins 3 seconds after start and then repeats 15 seconds after
                // each run finishes.
                scheduler.scheduleWithFixedDelay(new StartupScanTask(this, (byte) 16), 3, 15, TimeUnit.SECONDS);
            } catch (IOException | RuntimeException failure) {
                // A partial start is rolled back without clearing peers, and the original failure
                // is rethrown to the caller.
                stop(false);
                throw failure;
            }
            // Status is pushed only after a successful start, while the lock is still held.
            pushStatus();
        }
    }

    /**
     * Each teardown step has its own catch, so one failing release cannot leave later resources
     * open. Passing false keeps known peers for a later restart.
     */
    public synchronized void stop(boolean clearPeers) {
        running = false;
        if (scheduler != null) scheduler.shutdownNow();
        scheduler = null;
        if (discoveryListener != null) {
            try { nsdManager.stopServiceDiscovery(discoveryListener); } catch (Throwable ignored) { }
        }
        discoveryListener = null;
        if (registrationListener != null) {
            try { nsdManager.unregisterService(registrationListener); } catch (Throwable ignored) { }
        }
        registrationListener = null;
        serviceName = "";
        try { if (listenSocket != null) listenSocket.close(); } catch (Throwable ignored) { }
        listenSocket = null;
        try { if (multicastLock != null) multicastLock.release(); } catch (Throwable ignored) { }
        multicastLock = null;
        if (clearPeers) {
            peers.clear();
            pendingPeers.clear();
        }
    }

    public void registerNsdService(int port) {
        String safeDevice = StringUtils.take(8, deviceId);
        String nonce = java.util.UUID.randomUUID().toString();
        // The service name combines the first 8 characters of the device id with 4 characters of a
        // fresh random UUID, so each registration gets a different name.
        serviceName = "Maple POS-" + safeDevice + "-" + StringUtils.take(4, nonce);
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName(serviceName);
        serviceInfo.setServiceType("_zenretix._tcp.");
        serviceInfo.setPort(port);
        // TXT attributes let a discoverer filter by protocol and outlet tag and skip its own
        // deviceId before any exchange happens.
        serviceInfo.setAttribute("protocol", "1");
        serviceInfo.setAttribute("deviceId", deviceId);
        serviceInfo.setAttribute("tag", outletTag);
        // Caps the UTF-8 name at 80 bytes. For example, 30 three-byte characters (90 bytes) become
        // 26 whole characters plus 2 stray bytes, and the loop below trims those stray bytes away
        // after decoding.
        Collection truncated = ArrayOpsKt.takeBytes(deviceName.getBytes(StandardCharsets.UTF_8), 80);
        byte[] limited = new byte[truncated.size()];
        int index = 0;
        for (Object value : truncated) {
            limited[index] = ((Number) value).byteValue();
            index++;
        }
        String decoded = new String(limited, StandardCharsets.UTF_8);
        // A multi-byte character cut at the byte limit decodes to trailing replacement characters
        int end = decoded.length();
        while (end > 0 && decoded.charAt(end - 1) == '\ufffd') {
            end--;
        }
        serviceInfo.setAttribute("name", decoded.substring(0, end));
        // The model is cut to 40 characters and falls back to "Android" when the build does not
        // report one.
        serviceInfo.setAttribute("model", StringUtils.take(40, Build.MODEL == null ? "Android" : Build.MODEL));
        registrationListener = new RegistrationListener(this);
        nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
    }

    public void refreshPeers() {
        if (!running) return;
        // 24 hours is 86,400,000 ms. The two-argument remove only deletes an entry if its
        // timestamp has not changed in the meantime.
        long cutoffNonce = System.currentTimeMillis() - 24 * 60 * 60_000L;
        for (Map.Entry<String, Long> entry : seenNonces.entrySet()) {
            long timestamp = entry.getValue();
            if (timestamp < cutoffNonce) seenNonces.remove(entry.getKey(), timestamp);
        }
        // A manual host gets its own submitted task on every refresh, alongside the discovered
        // peers.
        if (!StringUtils.isBlank(manualHost)) submitTask(new CloseOperation(this, (byte) 14));
        // Iterates over a copy, so peers added or removed by other threads during the loop do not
        // disturb it. Only same-outlet peers with a usable host and port get a task.
        for (PosPeer peer : new ArrayList<>(peers.values())) {
            boolean sameOutlet = Objects.equals(peer.outletTag, outletTag);
            if (sameOutlet && !StringUtils.isBlank(peer.host) && peer.port > 0) {
                submitTask(new PeerNotifyTask(this, peer, (byte) 0));
            }
        }
    }

    // The manual main-POS address, for LANs where multicast discovery is blocked: its unauthenticated
    // hello names the register, which then gets the sealed exchange like a discovered one.
    public void probeManualHost() {
        String address = manualHost;
        int port = manualPort;
        if (StringUtils.isBlank(address)) return;
        try {
            // Unsealed GET with a 4-second read timeout. Any failure, including a non-200 reply,
            // ends the probe silently through the catch below.
            byte[] reply = sendRequest(address, port, "GET", "/v1/hello", new byte[0], 4000, false);
            JSONObject hello = new JSONObject(new String(reply, StandardCharsets.UTF_8));
            String peerId = hello.optString("deviceId");
            // Ignores replies with a different protocol or outlet, and replies that carry no id or
            // this device's own id.
            if (hello.optInt("protocol") != 1 || !outletTag.equals(hello.optString("outletTag"))
                    || StringUtils.isBlank(peerId) || peerId.equals(deviceId)) return;
            PosPeer peer = peers.get(peerId);
            if (peer == null) peer = new PosPeer(peerId, address, port);
            peer.host = address;
            peer.port = port;
            peer.outletTag = outletTag;
            // Unauthenticated hello data never overwrites a name or model that an earlier sealed
            // exchange already verified.
            if (!peer.authenticated) {
                peer.deviceName = StringUtils.take(60, hello.optString("deviceName"));
                peer.model = StringUtils.take(80, hello.optString("model"));
            }
            peers.put(peerId, peer);
            exchangeWith(peer);
        } catch (Throwable ignored) {
        }
    }

    public void submitTask(Task task) {
        // Tasks are wrapped before execution. A rejection from a full or shut-down pool drops the
        // task without any error.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) executorHolder.executor;
        try { executor.execute(new StartupScanTask(task, (byte) 17)); } catch (RejectedExecutionException ignored) { }
    }

    public void exchangeWith(PosPeer peer) {
        try {
            // Sends this device's sealed identity and operations to the peer, then expects a
            // sealed identity back that is signed with the same outlet secret.
            JSONObject payload = buildHandshake();
            JSONObject envelope = encryptEnvelope(payload);
            byte[] requestBytes = envelope.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            byte[] responseBytes = LocalPeerService.sendRequest(
                    peer.host,
                    peer.port,
                    "POST",
                    "/v1/exchange",
                    requestBytes,
                    4000,
                    false);
            JSONObject opened = decryptEnvelope(
                    new JSONObject(new String(responseBytes, java.nio.charset.StandardCharsets.UTF_8)));
            applyPeerIdentity(peer, opened);
        } catch (Throwable ignored) {
            // A failure is marked as a verification failure only for peers that claim this outlet.
            // Peers from other outlets keep their relation in buildStatus.
            peer.verificationFailed = Objects.equals(peer.outletTag, outletTag);
        } finally {
            pushStatus();
        }
    }

    /**
     * Accepts identity only if it uses protocol 1 and carries the deviceId the peer is already
     * stored under. On a mismatch it reports an error and leaves the peer untouched.
     */
    public static void applyPeerIdentity(
            PosPeer peer,
            JSONObject identity) {
        if (identity.optInt("protocol") != 1
                || !Objects.equals(identity.optString("deviceId"), peer.deviceId)) {
            ErrorReporter.report(
                    "POS_PEER_IDENTITY_MISMATCH",
                    "Nearby POS identity changed during verification.", null, 4);
            return;
        }
        String nextName = StringUtils.take(60, identity.optString("deviceName"));
        // A blank reported name keeps the previous one. The model is always replaced, and missing
        // operations become an empty state object.
        peer.deviceName = StringUtils.isBlank(nextName) ? peer.deviceName : nextName;
        peer.model = StringUtils.take(80, identity.optString("model"));
        JSONObject operations = identity.optJSONObject("operations");
        peer.state = operations == null ? new JSONObject() : operations;
        peer.authenticated = true;
        peer.verificationFailed = false;
        peer.lastSeenAt = System.currentTimeMillis();
    }

    /**
     * NSD TXT values come as raw bytes. A missing key returns an empty string instead of null.
     */
    public static String decodeAttribute(String key, Map map) {
        byte[] raw = (byte[]) map.get(key);
        return raw == null ? "" : new String(raw, StandardCharsets.UTF_8);
    }

    /**
     * Sends a single HTTP/1.1 request over a fresh socket and returns the response body. The
     * connect timeout is fixed at 4000 ms, while the read timeout is set by the caller.
     */
    public static byte[] sendRequest(String host, int port, String method, String path, byte[] body,
            int readTimeoutMs, boolean failIfUnreachable) throws IOException, OfflineException {
        Socket socket = new Socket();
        byte[] responseBody;
        try {
            try {
                socket.connect(new InetSocketAddress(host, port), 4000);
            } catch (IOException e) {
                // Lets callers tell apart a main POS that cannot be reached at all
                // (OfflineException) from a failure after the request was sent, which is rethrown
                // unchanged.
                if (failIfUnreachable) {
                    throw new OfflineException("LOCAL_LAN_NOT_CONNECTED",
                            "The main POS could not be reached before this request was sent.", null, 12);
                }
                throw e;
            }
            socket.setSoTimeout(readTimeoutMs);
            BufferedOutputStream output = new BufferedOutputStream(socket.getOutputStream());
            // Connection: close plus an exact Content-Length lets both sides frame the message
            // without chunking.
            String header = method + " " + path + " HTTP/1.1\r\nHost: " + host
                    + "\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n";
            output.write(header.getBytes(StandardCharsets.US_ASCII));
            output.write(body);
            output.flush();
            HttpMessage response = readHttpRequest(new BufferedInputStream(socket.getInputStream()));
            if (response == null) {
                throw new IllegalStateException("empty response");
            }
            // Any status other than 200 is treated as a rejection, so callers never see an error
            // body.
            if (response.status != 200) {
                throw new SecurityException("peer rejected exchange");
            }
            responseBody = response.body;
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                Closeables.closeFinally(socket, e);
            }
        }
        socket.close();
        return responseBody;
    }

    /**
     * Parses either a request or a response. The header is read byte by byte, up to 16384 bytes,
     * until the blank line. The loop ends at that limit even without the terminator, and parsing
     * then goes on with what was read.
     */
    public static HttpMessage readHttpRequest(BufferedInputStream stream) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int status = 0;
        int lastFour = 0;
        while (head.size() < 16384) {
            int read = stream.read();
            // Returns null if the stream ends before the header is complete.
            if (read < 0) {
                return null;
            }
            head.write(read);
            // The int keeps only the last four bytes read, because older bytes shift out the top.
            // After "\r\n\r\n" it holds exactly the marker value checked below.
            lastFour = lastFour << 8 | read;
            // 0x0D0A0D0A: the blank line that ends the header block
            if (head.size() >= 4 && lastFour == 218762506) {
                break;
            }
        }
        String headText = new String(head.toByteArray(), StandardCharsets.US_ASCII);
        List lines = StringUtils.split(headText, "\r\n");
        String lengthHeader = null;
        for (Object line : lines) {
            if (StringUtils.startsWith((String) line, "Content-Length:", true)) {
                lengthHeader = (String) line;
                break;
            }
        }
        // A missing or non-numeric Content-Length means an empty body.
        int contentLength = 0;
        if (lengthHeader != null) {
            Integer parsedLength = NumberParsing.toIntOrNull(
                    StringUtils.trim(StringUtils.substringAfter(lengthHeader, ':')).toString());
            if (parsedLength != null) {
                contentLength = parsedLength;
            }
        }
        // Accepts bodies of 0 to 2,500,000 bytes, matching the plaintext cap in decryptEnvelope.
        if (contentLength < 0 || contentLength >= 2500001) {
            ErrorReporter.report("body");
            return null;
        }
        byte[] body = new byte[contentLength];
        int read;
        // A single read may return fewer bytes than asked for, so the loop repeats until the whole
        // body is filled.
        for (int offset = 0; offset < contentLength; offset += read) {
            read = stream.read(body, offset, contentLength - offset);
            if (read < 0) {
                ErrorReporter.failCheck("short body");
                return null;
            }
        }
        String startLine = (String) CollectionUtils.firstOrNull(lines);
        if (startLine != null) {
            // For a response, the second token is the status: "HTTP/1.1 200 " gives 200. For a
            // request, the second token is a path such as "/v1/exchange", which does not parse, so
            // status stays 0.
            String statusText = (String) CollectionUtils.secondOrNull(StringUtils.split(startLine, new char[]{' '}));
            if (statusText != null) {
                Integer parsedStatus = NumberParsing.toIntOrNull(statusText);
                if (parsedStatus != null) {
                    status = parsedStatus;
                }
            }
        }
        return new HttpMessage(startLine == null ? "" : startLine, status, body);
    }

    /**
     * Builds the MAC input from the five envelope fields in a fixed order. encryptEnvelope and
     * decryptEnvelope must call this with the same order.
     */
    public static String concatFields(String deviceId, String outletTag, String nonce, String iv, String body) {
        return "" + deviceId + "" + outletTag + "" + nonce + "" + iv + "" + body;
    }

    public static void writeHttpResponse(Socket socket, int status, byte[] body) throws IOException {
        BufferedOutputStream output = new BufferedOutputStream(socket.getOutputStream());
        // Reason text is empty for 200 and "Forbidden" for 403. Every other status is labeled "Not
        // Found".
        String reason = status != 200 ? status != 403 ? "Not Found" : "Forbidden" : "";
        String header = "HTTP/1.1 " + status + " " + reason
                + "\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                + "\r\nCache-Control: no-store\r\nConnection: close\r\n\r\n";
        output.write(header.getBytes(StandardCharsets.US_ASCII));
        output.write(body);
        output.flush();
    }

    /**
     * Serves one inbound connection. It returns true only when the socket has been handed to the
     * relay executor. Every other path returns false after writing its response, or without
     * writing anything.
     */
    public boolean handleConnection(Socket socket) throws IOException, JSONException {
        socket.setSoTimeout(4000);
        InetAddress remote = socket.getInetAddress();
        // Only private, link-local and loopback senders are served. Others get no response at all.
        if (remote == null || !(remote.isSiteLocalAddress() || remote.isLinkLocalAddress() || remote.isLoopbackAddress())) return false;
        InputStream input = socket.getInputStream();
        HttpMessage message = LocalPeerService.readHttpRequest(new BufferedInputStream(input));
        HttpRequest request = null;
        if (message != null) {
            List parts = StringUtils.split(message.startLine, new char[]{' '});
            if (parts.size() >= 2) {
                String method = (String) parts.get(0);
                // The query string is dropped, so "/v1/hello?x=1" is routed like "/v1/hello".
                String path = StringUtils.substringBefore((String) parts.get(1), '?');
                request = new HttpRequest(message.body, method, path);
            }
        }
        if (request == null) return false;
        if (request.method.equals("POST") && request.path.equals("/v1/register")) {
            try {
                JSONObject envelope = new JSONObject(new String(request.body, java.nio.charset.StandardCharsets.UTF_8));
                // The request must pass envelope verification before any register operation runs.
                // Any failure in this block answers 403 with a plain, unencrypted error.
                JSONObject opened = decryptEnvelope(envelope);
                // Proxy operations go to the bounded relay pool, which takes over the socket and
                // writes the reply itself.
                if (opened.optString("op").equals("proxy")) {
                    try {
                        relayExecutor.execute(
                                new CaptureDispatcher(
                                        socket,
                                        this,
                                        opened,
                                        envelope,
                                        (byte) 5));
                        return true;
                    } catch (RejectedExecutionException ignored) {
                        // The busy reply is still sealed and sent with status 200, so the sender
                        // can decrypt the error instead of treating it as a rejected exchange.
                        JSONObject response = encryptEnvelope(new JSONObject().put(
                                "error",
                                "The background relay is busy; saved work will retry."));
                        writeHttpResponse(
                                socket,
                                200,
                                response.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                        return false;
                    }
                }
                JSONObject data;
                try {
                    // The sender's deviceId comes from the MAC-covered envelope, so it can be
                    // passed to the handler as an authenticated value.
                    data = (JSONObject) registerHandler.invoke(opened, envelope.getString("deviceId"));
                    if (data == null) throw new SecurityException("Local register unavailable");
                } catch (Throwable failure) {
                    // Handler failures go back sealed with status 200, and the message is limited
                    // to 300 characters.
                    data = new JSONObject().put(
                            "error",
                            failure.getMessage() == null
                                    ? "Local register temporarily unavailable"
                                    : StringUtils.take(300, failure.getMessage()));
                }
                JSONObject response = encryptEnvelope(data);
                writeHttpResponse(
                        socket,
                        200,
                        response.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                byte[] body = new JSONObject().put("error", "peer_verification_failed")
                        .toString().getBytes(Charsets.UTF_8);
                writeHttpResponse(socket, 403, body);
            }
            return false;
        }
        if (request.method.equals("GET") && request.path.equals("/v1/hello")) {
            // Unauthenticated: returns only the public identity fields, enough for probeManualHost
            // to check protocol and outlet before it starts the sealed exchange.
            JSONObject response = new JSONObject()
                    .put("protocol", 1)
                    .put("deviceId", deviceId)
                    .put("deviceName", deviceName)
                    .put("model", Build.MODEL == null ? "Android" : Build.MODEL)
                    .put("outletTag", outletTag);
            byte[] body = response.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            writeHttpResponse(socket, 200, body);
            return false;
        }
        if (request.method.equals("POST") && request.path.equals("/v1/exchange")) {
            try {
                JSONObject envelope = new JSONObject(new String(request.body, java.nio.charset.StandardCharsets.UTF_8));
                JSONObject identity = decryptEnvelope(envelope);
                String peerDeviceId = envelope.optString("deviceId");
                PosPeer peer = peers.get(peerDeviceId);
                // A peer first seen inbound is recorded under the sender's address. This
                // constructor does not take a port.
                if (peer == null) {
                    String host = remote.getHostAddress();
                    peer = new PosPeer(peerDeviceId, host == null ? "" : host);
                }
                peer.outletTag = envelope.optString("outletTag");
                applyPeerIdentity(peer, identity);
                peers.put(peerDeviceId, peer);
                JSONObject response = buildHandshake();
                JSONObject sealed = encryptEnvelope(response);
                byte[] body = sealed.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                writeHttpResponse(socket, 200, body);
                // Inbound exchanges push status after replying, mirroring the finally block in
                // exchangeWith.
                pushStatus();
            } catch (Throwable ignored) {
                byte[] body = new JSONObject().put("error", "peer_verification_failed")
                        .toString().getBytes(Charsets.UTF_8);
                writeHttpResponse(socket, 403, body);
            }
            return false;
        }
        byte[] body = new JSONObject().put("error", "not_found")
                .toString().getBytes(Charsets.UTF_8);
        writeHttpResponse(socket, 404, body);
        return false;
    }

    /**
     * Payload sealed into every exchange in both directions. sentAt is the sender's clock in ms,
     * and the cashier proof is added to the provider's operations object.
     */
    public JSONObject buildHandshake() throws JSONException {
        return new JSONObject()
                .put("protocol", 1)
                .put("deviceId", deviceId)
                .put("deviceName", deviceName)
                .put("model", Build.MODEL == null ? "Android" : Build.MODEL)
                .put("outletName", outletName)
                .put("sentAt", System.currentTimeMillis())
                .put("operations", ((JSONObject) operationsProvider.invoke())
                        .put("taroliteCashierProof", cashierProof));
    }

    public JSONObject buildStatus() throws JSONException {
        // Peers whose last sighting is more than 10 minutes old are pruned. Peers with lastSeenAt
        // 0 have never been verified and are kept.
        long fresh = System.currentTimeMillis() - 600000L;
        for (Map.Entry<String, PosPeer> entry : peers.entrySet()) {
            PosPeer peer = entry.getValue();
            if (peer.lastSeenAt >= 1 && peer.lastSeenAt < fresh) peers.remove(entry.getKey(), peer);
        }
        JSONObject aliases = loadAliases();
        JSONArray rows = new JSONArray();
        for (Object item : CollectionUtils.sortedWith(this.peers.values(),
                new DeviceFilterStage(new DeviceFilter2((byte) 7), (byte) 2))) {
            PosPeer peer = (PosPeer) item;
            // Available means verified within the last 45 seconds. A peer with lastSeenAt 0 is
            // therefore never available.
            boolean available = System.currentTimeMillis() - peer.lastSeenAt <= 45000L;
            boolean sameOutlet = peer.authenticated && Objects.equals(peer.outletTag, outletTag);
            // Relation is chosen in order: a verified peer with the same tag is same_outlet, a
            // non-blank different tag is other_outlet, then a failed verification, else nearby.
            // For example, an unverified peer with this tag and a failed exchange is
            // verification_failed.
            String relation = sameOutlet ? "same_outlet"
                    : !StringUtils.isBlank(peer.outletTag) && !Objects.equals(peer.outletTag, outletTag) ? "other_outlet"
                    : peer.verificationFailed ? "verification_failed" : "nearby";
            rows.put(new JSONObject()
                    .put("deviceId", peer.deviceId)
                    .put("serviceName", peer.serviceName)
                    .put("deviceName", peer.deviceName)
                    .put("alias", aliases.optString(peer.deviceId))
                    .put("displayName", StringUtils.isBlank(aliases.optString(peer.deviceId)) ? peer.deviceName : aliases.optString(peer.deviceId))
                    .put("model", peer.model)
                    .put("host", peer.host)
                    .put("port", peer.port)
                    .put("available", available)
                    .put("authenticated", peer.authenticated)
                    .put("sameOutlet", sameOutlet)
                    .put("relation", relation)
                    .put("lastSeenAt", peer.lastSeenAt)
                    .putOpt("state", peer.state));
        }
        int sameOutletCount = 0;
        for (int index = 0; index < rows.length(); index++) {
            JSONObject row = rows.optJSONObject(index);
            if (row != null && row.optBoolean("sameOutlet")) {
                sameOutletCount++;
            }
        }
        long tag = storeId;
        return new JSONObject()
                .put("supported", true)
                .put("taroliteProofSupported", true)
                .put("enabled", prefs.getBoolean("enabled", false))
                .put("running", running)
                .put("protocol", 1)
                .put("manualHost", manualHost)
                .put("manualPort", manualPort)
                .put("serviceType", "_zenretix._tcp.")
                .put("serviceName", serviceName)
                .put("listenPort", listenSocket == null ? JSONObject.NULL : listenSocket.getLocalPort())
                .put("deviceId", deviceId)
                .put("deviceName", deviceName)
                .put("storeId", tag <= 0 ? JSONObject.NULL : tag)
                .put("outletName", outletName)
                .put("peers", rows)
                .put("sameOutletCount", sameOutletCount);
    }

    /**
     * Aliases are a JSON object keyed by deviceId. A corrupt stored value returns an empty object
     * instead of failing status building.
     */
    public JSONObject loadAliases() {
        try {
            String raw = prefs.getString("aliases", "{}");
            return new JSONObject(raw == null ? "{}" : raw);
        } catch (Throwable ignored) {
            return new JSONObject();
        }
    }

    public JSONObject encryptEnvelope(JSONObject payload)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // A random nonce per envelope feeds the receiver's replay check. A fresh 12-byte IV is
        // used for each AES-GCM encryption with a 128-bit tag.
        String nonce = java.util.UUID.randomUUID().toString();
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, deriveKey(), new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(payload.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The IV and ciphertext use the same Base64 flags that decryptEnvelope and computeMac
        // decode with.
        String ivValue = Base64.encodeToString(iv, 11);
        String body = Base64.encodeToString(encrypted, 11);
        String material = LocalPeerService.concatFields(deviceId, outletTag, nonce, ivValue, body);
        // The HMAC covers the sender id, outlet tag, nonce, IV and ciphertext, so none of them can
        // be changed or swapped without detection.
        String mac = computeMac(material);
        return new JSONObject()
                .put("protocol", 1)
                .put("deviceId", deviceId)
                .put("outletTag", outletTag)
                .put("nonce", nonce)
                .put("", ivValue)
                .put("body", body)
                .put("mac", mac);
    }

    public JSONObject decryptEnvelope(JSONObject envelope)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // Checks run in a fixed order: protocol, outlet tag, MAC, replay, then decryption. The
        // nonce is recorded only after the MAC passes, so unsigned envelopes never add entries to
        // seenNonces.
        if (envelope.optInt("protocol") != 1) throw new SecurityException("protocol");
        String deviceId = envelope.optString("deviceId");
        String tag = envelope.optString("outletTag").toLowerCase(Locale.ROOT);
        String nonce = envelope.optString("nonce");
        String ivValue = envelope.optString("");
        String body = envelope.optString("body");
        String macValue = envelope.optString("mac");
        if (!tag.equals(outletTag)) throw new SecurityException("outlet");
        String material = LocalPeerService.concatFields(deviceId, tag, nonce, ivValue, body);
        byte[] expected = Base64.decode(computeMac(material), 11);
        byte[] supplied = Base64.decode(macValue, 11);
        // MessageDigest.isEqual compares in time independent of where the bytes differ. Checking
        // the length first rejects MACs of the wrong size.
        if (expected.length != supplied.length || !java.security.MessageDigest.isEqual(expected, supplied)) {
            throw new SecurityException("mac");
        }
        // Nonces are tracked per sender. The same nonce from two different devices counts as two
        // entries.
        String nonceKey = deviceId + ":" + nonce;
        if (StringUtils.isBlank(nonce)
                || seenNonces.putIfAbsent(nonceKey, System.currentTimeMillis()) != null) {
            throw new SecurityException("replay");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(
                Cipher.DECRYPT_MODE,
                deriveKey(),
                new GCMParameterSpec(128, Base64.decode(ivValue, 11)));
        // GCM also authenticates the ciphertext, so doFinal throws if the body or IV was altered.
        byte[] plaintext = cipher.doFinal(Base64.decode(body, 11));
        if (plaintext.length > 2500000) throw new SecurityException("size");
        return new JSONObject(new String(plaintext, java.nio.charset.StandardCharsets.UTF_8));
    }

    public String computeMac(String material) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HmacSHA256");
        // HMAC uses the decoded secret directly as its key, while AES uses the derived key from
        // deriveKey, so the two uses never share key bytes.
        mac.init(new SecretKeySpec(Objects.requireNonNull(Base64.decode(secret, 11)), "HmacSHA256"));
        byte[] signature = mac.doFinal(material.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature, 11);
    }

    /**
     * SHA-256 over the decoded secret followed by a fixed label gives a 32-byte key, so AES runs
     * with a 256-bit key whatever the secret's length.
     */
    public SecretKeySpec deriveKey() throws NoSuchAlgorithmException {
        java.security.MessageDigest digest =
                java.security.MessageDigest.getInstance("SHA-256");
        byte[] decodedSecret =
                Base64.decode(secret, 11);
        digest.update(decodedSecret);
        digest.update(
                "northwind-pos-peer-aes-v1".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new SecretKeySpec(
                digest.digest(),
                "AES");
    }

    /**
     * True only when all four credentials pass their rules. start and the constructor's autostart
     * depend on this check.
     */
    public boolean isConfigured() {
        return storeId > 0 && outletTagRule.matches(outletTag) && secretRule.matches(secret) && deviceIdRule.matches(deviceId);
    }

    /**
     * Failures from building or sending the status are swallowed, so callers inside start,
     * exchangeWith and handleConnection cannot fail because of status reporting.
     */
    public void pushStatus() {
        try { statusSink.emit(buildStatus()); } catch (Throwable ignored) { }
    }

}
