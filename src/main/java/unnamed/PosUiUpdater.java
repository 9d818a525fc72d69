/*
 * Keeps the register's web UI local and updates it from the configured server. At construction it
 * settles which downloaded version to serve. A check fetches a signed manifest from the pinned
 * server origin, verifies its RSA signature, downloads and hashes the zip, and extracts it into a
 * per-version directory. A new install is only recorded as pending; the next construction promotes
 * it to active and marks it as a candidate, and a candidate still recorded at the following
 * construction is rolled back. openAssetResponse answers WebView requests on that origin from the
 * active version directory, falling back to bundled assets. The state fields are volatile because
 * the executor thread writes them while buildStatus reads them.
 */
package unnamed;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.zenretix.bridge.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class PosUiUpdater {
    /**
     * Applied in openConnection to both connecting and each read, so a stalled server fails after
     * 15 seconds instead of blocking the executor.
     */
    private static final int connectTimeoutMilliseconds = 15_000;
    private static final int readTimeoutMilliseconds = 15_000;
    /**
     * 256 KiB, that is 262,144 bytes, the cap that readBoundedBytes puts on a manifest body.
     */
    private static final long manifestLimit = 256L * 1024L;
    /**
     * 52,428,800 bytes. Checked against Content-Length, against the bytes actually streamed, and,
     * through verifyManifest, against the size the manifest declares.
     */
    private static final long maximumPackageBytes = 50L * 1024L * 1024L;
    /**
     * 83,886,080 bytes, counted across all entries of one archive together rather than per file.
     */
    private static final long maximumExtractedBytes = 80L * 1024L * 1024L;
    /**
     * A version becomes a directory name under versionsDir, so only letters, digits, dot,
     * underscore and hyphen are allowed. For example "1.4.2" passes and "1/2" fails.
     */
    public static final IdPattern versionPattern = new IdPattern("^[a-zA-Z0-9._-]{1,80}$");
    /**
     * Used for both zip entry names and requested asset names. Segments are joined by '/', and
     * ".." is rejected separately by the callers.
     */
    public static final IdPattern relativePathPattern = new IdPattern("^[a-zA-Z0-9._/@+-]+(?:/[a-zA-Z0-9._@+-]+)*$");
    /**
     * Lowercase hex only, which matches the %02x digest built in downloadPackage, so plain string
     * equality is enough.
     */
    public static final IdPattern sha256Pattern = new IdPattern("^[a-f0-9]{64}$");
    /**
     * Each of these must exist as a file at the root of the extracted package before it is moved
     * into versionsDir.
     */
    public static final List<String> requiredFiles = ListUtils.listOf(new String[]{"index.html", "app.js", "styles.css", "pos-bridge.js"});
    /**
     * A prefix matches only exactly or when followed by '/'. So "/api" and "/api/x" match, while
     * "/apiary" does not.
     */
    public static final List<String> apiPrefixes = ListUtils.listOf(new String[]{"/api", "/auth", "/open-api", "/mobile-ui", "/media", "/brand-media", "/public-library-media", "/health"});
    /**
     * Base64 X.509 SubjectPublicKeyInfo, decoded in verifyManifest and used for SHA256withRSA
     * verification.
     */
    private static final String releaseVerificationPublicKey = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAwIDdY6vVfuPZ7GSKU8YXRnP8J97Fm3QIElll7gy4U7cbFEe0+BrSNZS9HTciL0NZjfF6MOq8PB7hbOi5BRziJhByPFLAXi07Hl+Z3hbYE/sY3bURTtDFuVzxB5ILf2XXVWJGf7qpAwIFDwjRC1BbbQDFLzIeBuFoXJCBGPzIIagbAGZmry7EhaUyBpACKef6KZKUiv6rx69MQbKPp0mSCrT+uT0W0NAFZu1xE+4gEBVEbyzWT1ehvSLpKEQroqUIUAkOpKw9cnQi4sIRyZs2ZFBZ1C79mgNdqU2p+POh3aYifQ3XHsENI6z3YPilj1mv1rc9KKrMQ+HKPnoEvv46tNvtKCpM4FW22kjH1lAE+dq7MhulGoHGhUWPr3X8//Bs3E6cf/y2rC3MjQ4xujGNKGNtP03n0Tko28rHaXtwnkKw5+IuizBEx6nPr2F3SyoERsDgfqbQRBAOsN7MR3CSBAicPgSnxD2rejnD3xy+kNc2ubU29k8zShT0q4DXR2HJAgMBAAE=";
    public final MainActivity activity;
    public final URI serverUri;
    /**
     * The normalized form from originOf. Every download URL, redirect decision and intercepted
     * request must produce exactly this string.
     */
    public final String serverOrigin;
    /**
     * Holds bundled_version, active_version, pending_version, candidate_version and
     * previous_version. An empty value means the bundled assets.
     */
    public final SharedPreferences prefs;
    public final File uiPackagesDir;
    /**
     * Holds one subdirectory per installed version, named by the manifest version string.
     */
    public final File versionsDir;
    public final String bundledVersion;
    public final Handler mainHandler;
    public final ScheduledExecutorService executor;
    /**
     * Set for the length of one checkForUpdates run; a call that sees it set returns
     * "already-checking" at once.
     */
    public volatile boolean checking;
    public volatile long lastCheckTime;
    public volatile String lastError;
    /**
     * An empty string means no downloaded version is in use and the bundled assets are served.
     */
    public volatile String activeVersion;
    public EventSink updateListener;

    /**
     * Prepares storage paths and the single-thread executor, pins the server origin, then
     * reconciles the stored version pointers before scheduling the startup task.
     */
    public PosUiUpdater(MainActivity activity, URI serverUri) {
        this.activity = activity;
        this.serverUri = serverUri;
        this.prefs = activity.getSharedPreferences("kafei_pos_ui_packages", 0);
        this.uiPackagesDir = new File(activity.getFilesDir(), "pos-ui-packages");
        this.versionsDir = new File(this.uiPackagesDir, "versions");
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.executor = Executors.newSingleThreadScheduledExecutor();
        // originOf returns null for any scheme other than http or https, or for a URI without a
        // host, and construction then fails.
        this.serverOrigin = originOf(serverUri);
        if (this.serverOrigin == null) { ErrorReporter.report("POS_APP_URL must use an HTTP or HTTPS origin."); throw null; }
        String manifestVersion;
        try {
            InputStream manifestStream = activity.getAssets().open("ui-bootstrap/manifest.json");
            String readVersion;
            try {
                // Only the "version" field of the bundled manifest is read. Any failure, such as a
                // missing asset or bad JSON, falls back to "bundled" through the catch below.
                readVersion = new JSONObject(StreamUtils.readAll(new BufferedReader(new InputStreamReader(manifestStream, Charsets.UTF_8), 8192))).optString("version", "bundled");
            } catch (Throwable error) {
                Closeables.closeFinally(manifestStream, error);
                throw error;
            }
            manifestStream.close();
            manifestVersion = readVersion;
        } catch (Exception unused) {
            manifestVersion = "bundled";
        }
        this.bundledVersion = manifestVersion;
        this.activeVersion = "";
        this.uiPackagesDir.mkdirs();
        this.versionsDir.mkdirs();
        String storedBundledVersion = this.prefs.getString("bundled_version", "");
        // When the installed APK carries a different bundled version than last time, every
        // download pointer is cleared so the new build starts from its own UI. Version directories
        // on disk are left in place.
        if (!(storedBundledVersion == null ? "" : storedBundledVersion).equals(this.bundledVersion)) {
            this.prefs.edit().putString("bundled_version", this.bundledVersion).remove("active_version").remove("pending_version").remove("candidate_version").remove("previous_version").apply();
        }
        // A candidate left over from the previous start is rolled back to the previous version.
        String candidateVersion = this.prefs.getString("candidate_version", "");
        // This check runs before pending promotion below. So it sees the candidate recorded at the
        // previous construction, not the one about to be written.
        if (!StringUtils.isBlank(candidateVersion == null ? "" : candidateVersion)) {
            String previousVersion = this.prefs.getString("previous_version", "");
            // An empty previous version restores the bundled UI.
            String restoredVersion = previousVersion == null ? "" : previousVersion;
            this.prefs.edit().putString("active_version", restoredVersion).remove("candidate_version").remove("previous_version").apply();
        }
        String storedActiveVersion = this.prefs.getString("active_version", "");
        String currentVersion = storedActiveVersion == null ? "" : storedActiveVersion;
        // An active directory that fails DatabaseProtocol.isCompatible is dropped, and the bundled
        // UI is used instead.
        if (!StringUtils.isBlank(currentVersion) && !DatabaseProtocol.isCompatible(new File(this.versionsDir, currentVersion))) {
            this.prefs.edit().remove("active_version").apply();
            currentVersion = "";
        }
        String storedPendingVersion = this.prefs.getString("pending_version", "");
        String pendingVersion = storedPendingVersion == null ? "" : storedPendingVersion;
        // Promotion trace: with active "" and pending "2.0", this writes previous "", active "2.0"
        // and candidate "2.0". If the next construction still finds candidate "2.0", the block
        // above sets active back to "".
        if (!StringUtils.isBlank(pendingVersion) && DatabaseProtocol.isCompatible(new File(this.versionsDir, pendingVersion))) {
            this.prefs.edit().putString("previous_version", currentVersion).putString("active_version", pendingVersion).putString("candidate_version", pendingVersion).remove("pending_version").apply();
            currentVersion = pendingVersion;
        } else if (!StringUtils.isBlank(pendingVersion)) {
            // A pending version whose directory is incompatible is discarded without touching the
            // active version.
            this.prefs.edit().remove("pending_version").apply();
        }
        this.activeVersion = currentVersion;
        // Submitted only after activeVersion holds its final value, so the task runs against
        // settled state.
        this.executor.execute(new StartupTask2(this, (byte) 0));
    }

    public static String originOf(URI uri) {
        String scheme = uri.getScheme();
        if (scheme == null) return null;
        String lowerScheme = scheme.toLowerCase(Locale.ROOT);
        if (!lowerScheme.equals("http") && !lowerScheme.equals("https")) return null;
        String host = uri.getHost();
        if (host == null) return null;
        String lowerHost = host.toLowerCase(Locale.ROOT);
        // This is the default port for the scheme, compared below so that an explicit default port
        // produces the same origin as no port.
        int port = lowerScheme.equals("https") ? 443 : 80;
        StringBuilder sb = new StringBuilder();
        sb.append(lowerScheme);
        sb.append("://");
        sb.append(lowerHost);
        if (uri.getPort() >= 0 && uri.getPort() != port) {
            sb.append(':');
            sb.append(uri.getPort());
        }
        return sb.toString();
    }

    /**
     * Reads in 8 KiB chunks and throws as soon as the running total passes manifestLimit, so a
     * 262,145-byte body fails. The stream is closed on both success and failure.
     */
    public static byte[] readBoundedBytes(InputStream inputStream) throws IOException {
        byte[] byteArray;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            long total = 0;
            while (true) {
                int read = inputStream.read(chunk);
                if (read < 0) break;
                total += (long) read;
                if (total <= PosUiUpdater.manifestLimit) {
                    buffer.write(chunk, 0, read);
                } else {
                    throw new IllegalStateException("Response exceeds its size limit.");
                }
            }
            byteArray = buffer.toByteArray();
        } catch (Throwable error) {
            Closeables.closeFinally(inputStream, error);
            throw error;
        }
        inputStream.close();
        return byteArray;
    }

    /**
     * Runs on the caller's thread and performs network I/O. It returns buildStatus plus a "result"
     * field of already-checking, disabled, downloaded, current or failed.
     */
    public final JSONObject checkForUpdates() {
        try {
            if (!claimCheck()) {
                return buildStatus().put("result", "already-checking");
            } else if (StringUtils.isBlank("MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAwIDdY6vVfuPZ7GSKU8YXRnP8J97Fm3QIElll7gy4U7cbFEe0+BrSNZS9HTciL0NZjfF6MOq8PB7hbOi5BRziJhByPFLAXi07Hl+Z3hbYE/sY3bURTtDFuVzxB5ILf2XXVWJGf7qpAwIFDwjRC1BbbQDFLzIeBuFoXJCBGPzIIagbAGZmry7EhaUyBpACKef6KZKUiv6rx69MQbKPp0mSCrT+uT0W0NAFZu1xE+4gEBVEbyzWT1ehvSLpKEQroqUIUAkOpKw9cnQi4sIRyZs2ZFBZ1C79mgNdqU2p+POh3aYifQ3XHsENI6z3YPilj1mv1rc9KKrMQ+HKPnoEvv46tNvtKCpM4FW22kjH1lAE+dq7MhulGoHGhUWPr3X8//Bs3E6cf/y2rC3MjQ4xujGNKGNtP03n0Tko28rHaXtwnkKw5+IuizBEx6nPr2F3SyoERsDgfqbQRBAOsN7MR3CSBAicPgSnxD2rejnD3xy+kNc2ubU29k8zShT0q4DXR2HJAgMBAAE=")) {
                this.checking = false;
                return buildStatus().put("result", "disabled").put("message", "No UI update verification key is compiled into this APK.");
            } else {
                this.checking = true;
                this.lastCheckTime = System.currentTimeMillis();
                JSONObject status;
                try {
                    try {
                        // The manifest path is fixed on the server. verifyManifest must pass
                        // before any field is trusted or any download begins.
                        JSONObject manifest = fetchManifest(resolveServerUrl("/mobile-ui/manifest.json"));
                        verifyManifest(manifest);
                        String version = manifest.getString("version");
                        String current = this.activeVersion;
                        // The manifest version is compared with the effective current version
                        // (bundled when none is active) and with pending_version. Trace: active
                        // "", bundled "1.0", pending "1.1", manifest "1.1" gives "current", with
                        // no second download.
                        if (!Objects2.areEqual(version, StringUtils.isBlank(current) ? this.bundledVersion : current)
                                && !Objects2.areEqual(version, this.prefs.getString("pending_version", ""))) {
                            downloadPackage(manifest);
                            this.lastError = null;
                            status = buildStatus().put("result", "downloaded").put("version", version);
                            // Only a successful download posts its status to the main thread; the
                            // other outcomes are only returned.
                            this.mainHandler.post(new BridgeTask(this, status, (byte) 22));
                        } else {
                            this.lastError = null;
                            status = buildStatus().put("result", "current").put("version", version);
                        }
                    } catch (Throwable th) {
                        String message = th.getMessage();
                        this.lastError = message == null ? "UI update check failed." : message;
                        status = buildStatus().put("result", "failed").put("message", this.lastError);
                    }
                } finally {
                    // Cleared in finally so that an exception cannot leave later checks stuck on
                    // "already-checking".
                    this.checking = false;
                }
                return status.put("checking", false);
            }
        } catch (Throwable undeclaredError) {
            // JSONObject.put declares JSONException; sneakyThrow passes such errors on unchanged
            // without declaring them.
            throw sneakyThrow(undeclaredError);
        }
    }

    public final void reportStatusAsync(UsbPermissionCallback usbPermissionCallback) {
        // Queued on the single-thread executor, so it runs after any task already submitted there,
        // never alongside one.
        this.executor.execute(new BridgeTask(this, usbPermissionCallback, (byte) 23));
    }

    /**
     * Expects a manifest that verifyManifest has accepted. Streams the package to a randomly named
     * cache file, checks its length and SHA-256 against the signed values, installs it, then
     * records it as pending.
     */
    public final void downloadPackage(JSONObject jSONObject) throws IOException, URISyntaxException, NoSuchAlgorithmException, JSONException {
        String version = jSONObject.getString("version");
        long expectedBytes = jSONObject.getLong("bytes");
        String expectedSha256 = jSONObject.getString("sha256");
        File file = new File(this.activity.getCacheDir(), "pos-ui-" + UUID.randomUUID() + ".zip");
        HttpURLConnection connection = openConnection(resolveServerUrl(jSONObject.getString("package_url")));
        try {
            // Redirects are disabled in openConnection, so a 3xx response also fails here instead
            // of being followed.
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("UI package returned HTTP " + connection.getResponseCode() + '.');
            }
            // getContentLengthLong returns -1 when the length is unknown, which passes this early
            // check; the streamed count below still enforces the limit.
            if (connection.getContentLengthLong() > PosUiUpdater.maximumPackageBytes) {
                throw new IllegalStateException("UI package exceeds the 50 MB limit.");
            }
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            InputStream inputStream = connection.getInputStream();
            long total;
            try {
                FileOutputStream output = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    total = 0;
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        total += (long) read;
                        if (total <= PosUiUpdater.maximumPackageBytes) {
                            // The digest is fed exactly the bytes written to the file, so the hash
                            // describes what will be extracted.
                            instance.update(buffer, 0, read);
                            output.write(buffer, 0, read);
                        } else {
                            throw new IllegalStateException("UI package exceeds the 50 MB limit.");
                        }
                    }
                    // Forces the bytes to storage before the file is reopened for extraction.
                    output.getFD().sync();
                } catch (Throwable error) {
                    Closeables.closeFinally(output, error);
                    throw error;
                }
                output.close();
            } catch (Throwable error) {
                Closeables.closeFinally(inputStream, error);
                throw error;
            }
            inputStream.close();
            boolean matches = false;
            // A length mismatch skips the hex comparison and fails directly. Each byte becomes two
            // lowercase hex digits, so 32 bytes give 64 characters.
            if (total == expectedBytes) {
                StringBuilder hex = new StringBuilder();
                for (byte value : instance.digest()) {
                    hex.append(String.format("%02x", value));
                }
                matches = hex.toString().equals(expectedSha256);
            }
            if (!matches) {
                throw new SecurityException("The UI package checksum does not match its signed manifest.");
            }
            installPackage(file, version);
            // Set only after installPackage succeeds. Activation waits for the next construction,
            // which promotes pending to active.
            this.prefs.edit().putString("pending_version", version).apply();
        } finally {
            connection.disconnect();
            // The downloaded zip is always removed; the installed copy lives under versionsDir.
            file.delete();
        }
    }

    /**
     * Extracts the zip into a fresh staging directory and validates every entry. The finished tree
     * is renamed to versionsDir/<version>, so a partial tree is never visible under that name.
     */
    public final void installPackage(File file, String version) throws IOException {
        File targetDir = new File(this.versionsDir, version);
        // An existing version directory is treated as already installed, and the zip is not read.
        if (targetDir.isDirectory()) {
            return;
        }
        File stagingDir = new File(this.uiPackagesDir, "staging-" + UUID.randomUUID());
        if (!stagingDir.mkdirs()) {
            ErrorReporter.failCheck("Could not prepare UI package storage.");
            return;
        }
        // The trailing separator stops a sibling such as "staging-X2" from passing the prefix test
        // meant for "staging-X".
        String stagingPrefix = stagingDir.getCanonicalPath() + File.separator;
        // The archive is extracted into a staging directory and only moved into place once complete.
        try {
            ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
            try {
                long extractedBytes = 0;
                int entryCount = 0;
                while (true) {
                    ZipEntry nextEntry = zip.getNextEntry();
                    if (nextEntry == null) {
                        break;
                    }
                    entryCount++;
                    // More than 500 entries, directories included, rejects the whole package.
                    if (entryCount > 500) {
                        throw new IllegalStateException("UI package has too many files.");
                    }
                    String name = nextEntry.getName();
                    // Names with a backslash, a leading '/', or characters outside
                    // relativePathPattern are rejected before any file is created.
                    if (StringUtils.indexOf(name, '\\', 0) >= 0 || StringUtils.startsWith(name, '/') || !relativePathPattern.matches(name)) {
                        throw new SecurityException("UI package contains an unsafe path.");
                    }
                    List<String> segments = StringUtils.split(name, new char[]{'/'});
                    for (String segment : segments) {
                        // Rejects any entry whose path has a ".." segment, such as "a/../b".
                        if (Objects2.areEqual(segment, "..")) {
                            throw new SecurityException("UI package contains an unsafe path.");
                        }
                    }
                    File entryFile = new File(stagingDir, name);
                    String canonicalPath = entryFile.getCanonicalPath();
                    // The canonical path must stay under the staging root, a final check after the
                    // name rules above.
                    if (!StringUtils.startsWith(canonicalPath, stagingPrefix, false)) {
                        throw new SecurityException("UI package path escaped its storage directory.");
                    } else if (nextEntry.isDirectory()) {
                        entryFile.mkdirs();
                    } else {
                        File parentFile = entryFile.getParentFile();
                        if (parentFile != null) {
                            parentFile.mkdirs();
                        }
                        FileOutputStream output = new FileOutputStream(entryFile);
                        try {
                            byte[] buffer = new byte[8192];
                            while (true) {
                                int read = zip.read(buffer);
                                if (read < 0) {
                                    break;
                                }
                                // extractedBytes is shared by all entries, so many small files
                                // together still hit the 80 MB cap.
                                extractedBytes += (long) read;
                                if (extractedBytes <= PosUiUpdater.maximumExtractedBytes) {
                                    output.write(buffer, 0, read);
                                } else {
                                    throw new IllegalStateException("Expanded UI package exceeds the 80 MB limit.");
                                }
                            }
                            output.getFD().sync();
                        } catch (Throwable error) {
                            Closeables.closeFinally(output, error);
                            throw error;
                        }
                        output.close();
                    }
                    // Moves the stream past any unread data of the current entry before the next
                    // getNextEntry.
                    zip.closeEntry();
                }
            } catch (Throwable error) {
                Closeables.closeFinally(zip, error);
                throw error;
            }
            zip.close();
            // Checked after extraction, so they may appear anywhere in the archive order but must
            // end up at the root.
            for (String requiredFile : requiredFiles) {
                if (!new File(stagingDir, requiredFile).isFile()) {
                    throw new IllegalStateException("UI package is missing " + requiredFile + '.');
                }
            }
            if (!DatabaseProtocol.isCompatible(stagingDir)) {
                throw new SecurityException("The signed UI has an incompatible local database protocol.");
            }
            this.versionsDir.mkdirs();
            // A single rename of the finished directory. If it fails, the catch below removes the
            // staging tree and the old versions are left untouched.
            if (!stagingDir.renameTo(targetDir)) {
                throw new IllegalStateException("Could not atomically activate the downloaded UI package.");
            }
        } catch (Throwable error) {
            // Any failure, including the size, path and compatibility checks, deletes the partial
            // staging directory before rethrowing.
            FileText.deleteRecursively(stagingDir);
            throw error;
        }
    }

    /**
     * Returns null to let the WebView load a request normally. It answers only GET requests for
     * the pinned origin that map to a local UI file.
     */
    public final AssetResponse openAssetResponse(Uri uri, String method) {
        try {
            if (!method.equalsIgnoreCase("GET")) {
                return null;
            }
            Object originResult;
            try {
                // A URI that java.net.URI cannot parse becomes a FailureResult, is treated as a
                // null origin below, and is not intercepted.
                originResult = originOf(new URI(uri.toString()));
            } catch (Throwable th) {
                originResult = new FailureResult(th);
            }
            String origin = (String) (originResult instanceof FailureResult ? null : originResult);
            if (origin == null || !origin.equals(this.serverOrigin)) {
                return null;
            }
            String path = uri.getPath();
            if (path == null) {
                path = "/";
            }
            String assetName;
            // App routes map to their HTML shells. Any other path is used as a file name relative
            // to the UI root.
            switch (path) {
                case "/kitchen":
                    assetName = "kitchen.html";
                    break;
                case "/":
                    assetName = "index.html";
                    break;
                case "/app":
                    assetName = "index.html";
                    break;
                case "/login":
                    assetName = "index.html";
                    break;
                case "/delivery":
                    assetName = "delivery.html";
                    break;
                default:
                    if (StringUtils.startsWith(path, "/customer-display/", false)) {
                        assetName = "customer-display.html";
                    } else {
                        // Only one leading '/' is stripped. For example, "/assets/a.js" becomes
                        // "assets/a.js", and "/" alone is handled by the "/" case above.
                        assetName = StringUtils.startsWith(path, "/") ? path.substring("/".length()) : path;
                        if (StringUtils.isBlank(assetName)) {
                            assetName = null;
                        } else {
                            // Server routes are never answered from the local UI files.
                            for (String prefix : apiPrefixes) {
                                if (path.equals(prefix) || StringUtils.startsWith(path, prefix + "/", false)) {
                                    assetName = null;
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
            // A second guard on the derived name: a pattern mismatch or any "..", even inside a
            // segment, sends the request to the network.
            if (assetName == null || !relativePathPattern.matches(assetName) || StringUtils.contains(assetName, "..")) {
                return null;
            }
            String version = this.activeVersion;
            if (StringUtils.isBlank(version)) {
                version = null;
            }
            File versionDir;
            // An active version without a directory on disk falls back to the bundled assets
            // instead of failing.
            if (version == null || !(versionDir = new File(this.versionsDir, version)).isDirectory()) {
                versionDir = null;
            }
            File localFile = versionDir != null ? new File(versionDir, assetName) : null;
            InputStream stream;
            // The fallback is chosen per file. A file missing from the active version is served
            // from ui-bootstrap/ui, and a file missing from both gives null.
            if (localFile != null && localFile.isFile()) {
                stream = new FileInputStream(localFile);
            } else {
                try {
                    stream = this.activity.getAssets().open("ui-bootstrap/ui/" + assetName);
                } catch (Exception e) {
                    return null;
                }
            }
            int dotIndex = StringUtils.lastDotIndex(assetName);
            // The extension is taken after the last dot and lowercased. For example, "Logo.PNG"
            // gives "png" and image/png, while a name without a dot gives "" and falls to
            // application/octet-stream.
            String extension = (dotIndex == -1 ? "" : assetName.substring(dotIndex + 1, assetName.length())).toLowerCase(Locale.ROOT);
            String mimeType;
            switch (extension) {
                case "js":
                    mimeType = "application/javascript";
                    break;
                case "css":
                    mimeType = "text/css";
                    break;
                case "gif":
                    mimeType = "image/gif";
                    break;
                case "ico":
                    mimeType = "image/x-icon";
                    break;
                case "jpg":
                    mimeType = "image/jpeg";
                    break;
                case "mjs":
                    mimeType = "application/javascript";
                    break;
                case "png":
                    mimeType = "image/png";
                    break;
                case "svg":
                    mimeType = "image/svg+xml";
                    break;
                case "html":
                    mimeType = "text/html";
                    break;
                case "jpeg":
                    mimeType = "image/jpeg";
                    break;
                case "json":
                    mimeType = "application/json";
                    break;
                case "webp":
                    mimeType = "image/webp";
                    break;
                case "woff":
                    mimeType = "font/woff";
                    break;
                case "woff2":
                    mimeType = "font/woff2";
                    break;
                default:
                    mimeType = "application/octet-stream";
                    break;
            }
            // UTF-8 is declared only for text types; binary types get a null encoding.
            String encoding = StringUtils.startsWith(mimeType, "text/", false) || ArrayOpsKt.toSet(new String[]{"application/javascript", "application/json", "image/svg+xml"}).contains(mimeType) ? "UTF-8" : null;
            return new AssetResponse(stream, mimeType, encoding);
        } catch (Throwable undeclaredError) {
            throw sneakyThrow(undeclaredError);
        }
    }

    /**
     * Repeats the origin check, so no caller can open a connection elsewhere. Redirects are
     * disabled so the server cannot send the request to another origin.
     */
    public final HttpURLConnection openConnection(URI uri) throws IOException {
        if (!Objects2.areEqual(originOf(uri), this.serverOrigin)) {
            throw new SecurityException("UI updates must use the configured POS server origin.");
        }
        URLConnection urlConnection = uri.toURL().openConnection();
        HttpURLConnection connection = (HttpURLConnection) urlConnection;
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(connectTimeoutMilliseconds);
        connection.setReadTimeout(readTimeoutMilliseconds);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Accept", "application/json, application/zip");
        connection.setRequestProperty("User-Agent", "SamplePOSBridge/1.4.42-build.131");
        connection.setUseCaches(false);
        return connection;
    }

    /**
     * Returns the parsed manifest only for HTTP 200, with the body limited by readBoundedBytes and
     * decoded as UTF-8. The connection is disconnected in every case.
     */
    public final JSONObject fetchManifest(URI uri) throws IOException, JSONException {
        HttpURLConnection connection = openConnection(uri);
        try {
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("UI manifest returned HTTP " + connection.getResponseCode() + '.');
            }
            InputStream inputStream = connection.getInputStream();
            byte[] bytes = readBoundedBytes(inputStream);
            return new JSONObject(new String(bytes, Charsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Resolves against the origin root. For example, "/mobile-ui/p.zip" or "p.zip" both land on
     * the configured origin, while an absolute URL on another host, or the same host on another
     * port, raises SecurityException.
     */
    public final URI resolveServerUrl(String url) throws URISyntaxException {
        URI resolved = new URI(this.serverOrigin + '/').resolve(url);
        if (Objects2.areEqual(originOf(resolved), this.serverOrigin)) {
            return resolved;
        }
        throw new SecurityException("UI update URL is outside the configured POS server.");
    }

    /**
     * Builds the status object shared by checkForUpdates and its callers. activeVersion reports
     * the bundled version when nothing is active.
     */
    public final JSONObject buildStatus() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("mode", "local-first");
            jSONObject.put("bundledVersion", this.bundledVersion);
            String current = this.activeVersion;
            if (StringUtils.isBlank(current)) {
                current = this.bundledVersion;
            }
            jSONObject.put("activeVersion", current);
            String pendingVersion = this.prefs.getString("pending_version", "");
            jSONObject.put("downloadedVersion", pendingVersion != null ? pendingVersion : "");
            // The same non-blank key test that checkForUpdates uses to return "disabled".
            jSONObject.put("updateEnabled", !StringUtils.isBlank("MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAwIDdY6vVfuPZ7GSKU8YXRnP8J97Fm3QIElll7gy4U7cbFEe0+BrSNZS9HTciL0NZjfF6MOq8PB7hbOi5BRziJhByPFLAXi07Hl+Z3hbYE/sY3bURTtDFuVzxB5ILf2XXVWJGf7qpAwIFDwjRC1BbbQDFLzIeBuFoXJCBGPzIIagbAGZmry7EhaUyBpACKef6KZKUiv6rx69MQbKPp0mSCrT+uT0W0NAFZu1xE+4gEBVEbyzWT1ehvSLpKEQroqUIUAkOpKw9cnQi4sIRyZs2ZFBZ1C79mgNdqU2p+POh3aYifQ3XHsENI6z3YPilj1mv1rc9KKrMQ+HKPnoEvv46tNvtKCpM4FW22kjH1lAE+dq7MhulGoHGhUWPr3X8//Bs3E6cf/y2rC3MjQ4xujGNKGNtP03n0Tko28rHaXtwnkKw5+IuizBEx6nPr2F3SyoERsDgfqbQRBAOsN7MR3CSBAicPgSnxD2rejnD3xy+kNc2ubU29k8zShT0q4DXR2HJAgMBAAE="));
            jSONObject.put("checking", this.checking);
            jSONObject.put("lastCheckTime", this.lastCheckTime);
            // putOpt leaves "lastError" out entirely while it is null.
            jSONObject.putOpt("lastError", this.lastError);
            // Matches the constructor, which promotes a pending version only at the next
            // construction.
            jSONObject.put("activation", "next-app-start");
            jSONObject.put("reloadSupported", true);
            return jSONObject;
        } catch (Throwable undeclaredError) {
            throw sneakyThrow(undeclaredError);
        }
    }

    /**
     * Checks protocol, schema, algorithm, version format, and checksum and size ranges, in that
     * order. It then verifies the RSA signature and the package URL's origin.
     */
    public final void verifyManifest(JSONObject jSONObject) throws URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        if (jSONObject.optInt("local_database_protocol") != 1) {
            ErrorReporter.failCheck("This UI does not support this device's local register database. Keeping the installed UI.");
            return;
        }
        if (jSONObject.optInt("schema") != 1) {
            ErrorReporter.failCheck("Unsupported UI package manifest schema.");
            return;
        }
        if (!Objects2.areEqual(jSONObject.optString("signature_algorithm"), "SHA256withRSA")) {
            ErrorReporter.failCheck("Unsupported UI package signature algorithm.");
            return;
        }
        String version = jSONObject.optString("version");
        String sha256 = jSONObject.optString("sha256");
        long optLong = jSONObject.optLong("bytes", -1);
        if (!versionPattern.matches(version)) {
            ErrorReporter.failCheck("Invalid UI package version.");
            return;
        }
        // The declared size must lie between 1 and 52,428,800 inclusive. A missing "bytes" field
        // reads as -1 and fails.
        if (!sha256Pattern.matches(sha256) || !(1 <= optLong && optLong < maximumPackageBytes + 1)) {
            ErrorReporter.failCheck("Invalid UI package size or checksum.");
            return;
        }
        // Only version, sha256 and size are signed, joined by newlines. The package contents are
        // tied to the signature through the sha256 and length checks in downloadPackage.
        String signedPayload = "ACME-POS-UI\n1\n" + version + '\n' + sha256 + '\n' + optLong;
        // Base64 flag 0 is android.util.Base64.DEFAULT, which accepts standard Base64 with or
        // without line breaks.
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(releaseVerificationPublicKey, 0)));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(publicKey);
        byte[] bytes = signedPayload.getBytes(Charsets.UTF_8);
        signature.update(bytes);
        if (!signature.verify(Base64.decode(jSONObject.optString("signature"), 0))) {
            throw new SecurityException("The UI package signature is invalid.");
        }
        // The resolved URI is discarded. The call is made so that an off-origin package_url throws
        // before any download starts.
        resolveServerUrl(jSONObject.optString("package_url"));
    }

    // Sets checking and returns true only when no other check holds it; test and set are one step.
    private synchronized boolean claimCheck() {
        if (checking) {
            return false;
        }
        checking = true;
        return true;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast does nothing at run time, so the original exception propagates as is.
        // The RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
