/*
 * Downloads, verifies and stages app updates described by a small JSON manifest fetched from the
 * server behind manifestUri, then decides when to launch install prompts. checkForUpdate fetches
 * and validates the manifest and streams the APK into a .part file. It checks size, SHA-256,
 * package identity, signers and minSdk, then renames the file and persists the manifest JSON as
 * readyManifest. handleInstallPrompt reads that ready manifest plus SharedPreferences keys to
 * choose between a stored confirmation intent, the unknown-sources settings screen or
 * startInstall. The checking flag is shared by checkForUpdate and startInstall so only one runs at
 * a time, and every state change is pushed to the main thread through notifyStateChanged.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.zenretix.bridge.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApkUpdater {
    public final MainActivity activity;
    public final URI manifestUri;
    public final SharedPreferences prefs;
    /**
     * Runs only the install tasks queued by startInstall; checkForUpdate does its network work on
     * whatever thread calls it.
     */
    public final ScheduledExecutorService executor =
        Executors.newSingleThreadScheduledExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Claimed with compareAndSet by checkForUpdate and startInstall, so a second caller returns at
     * once; checkForUpdate clears it in its finally, while startInstall never clears it itself.
     */
    public final AtomicBoolean checking = new AtomicBoolean(false);
    public final File cacheDir;
    /**
     * Fetched with signing-certificate flags in the constructor so signatureHashes can read its
     * signers.
     */
    public final PackageInfo installed;
    public final long installedVersionCode;
    public final String channel;
    public final UpdateBridge bridge;

    /**
     * Manifest of an APK that passed verifyDownloadedApk and sits in cacheDir under apkFileFor;
     * null until a download completes.
     */
    public volatile ApkManifest readyManifest;
    /**
     * Within this class one of "idle", "checking", "downloading", "up-to-date", "ready" or
     * "error"; getStatusJson reports a stored install_state instead when one is set.
     */
    public volatile String state;
    public volatile String lastError = "";
    public volatile long lastCheckTime;
    /**
     * expectedBytes and downloadedBytes drive download progress; downloadedBytes is reset to 0
     * only when a new download starts, so it keeps its last value afterwards.
     */
    public volatile long expectedBytes;
    public volatile long downloadedBytes;
    public volatile boolean appInForeground;
    public volatile long foregroundSince;
    /**
     * Only one version can be deferred at a time; isDeferred needs both the version match and an
     * unexpired deferredUntil.
     */
    public volatile long deferredVersion;
    public volatile long deferredUntil;
    public EventSink updateStore;
    /**
     * Each prompt kind keeps a version and timestamp pair so isRecentlyCheckedVersion can throttle
     * that prompt per version for 15 minutes.
     */
    public volatile long installPromptVersion;
    public volatile long installPromptTime;
    public volatile long permissionPromptVersion;
    public volatile long permissionPromptTime;
    public volatile long confirmPromptVersion;
    public volatile long confirmPromptTime;
    /**
     * handleInstallPrompt compares this against the ready version code rather than treating it as
     * a time; while it stays nonzero it triggers startInstall(false) once the app is active.
     */
    public long pendingInstallTime;

    public ApkUpdater(MainActivity activity, URI manifestUri) {
        this.activity = activity;
        this.manifestUri = manifestUri;
        prefs = activity.getSharedPreferences("kafei_apk_updates", Context.MODE_PRIVATE);
        cacheDir = new File(activity.getCacheDir(), "apk-updates");

        String packageName = activity.getPackageName();
        PackageInfo packageInfo;
        try {
            // On API 28 and above signingInfo is filled, below it the signatures array, which is
            // exactly the field signatureHashes reads at each SDK level.
            packageInfo = activity.getPackageManager()
                .getPackageInfo(
                    packageName,
                    Build.VERSION.SDK_INT >= 28
                        ? PackageManager.GET_SIGNING_CERTIFICATES
                        : PackageManager.GET_SIGNATURES
                );
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is rethrown unchecked so the constructor needs no throws
            // clause.
            throw sneakyThrow(e);
        }
        installed = packageInfo;

        installedVersionCode = Build.VERSION.SDK_INT >= 28
            ? installed.getLongVersionCode() : installed.versionCode;
        // Fixed channel: it builds the manifest path, and parseManifest rejects any manifest whose
        // channel field differs.
        channel = "release";

        state = "idle";
        bridge = new UpdateBridge(this);
    }

    /**
     * Runs the whole check synchronously, including network and file I/O, so it blocks its caller.
     * It ends in "up-to-date" when nothing newer is offered and nothing is ready, "ready" when a
     * verified APK exists, and "error" with lastError on any exception.
     */
    public final void checkForUpdate() {
        if (!checking.compareAndSet(false, true)) {
            return;
        }

        lastCheckTime = System.currentTimeMillis();
        lastError = "";
        state = "checking";
        // Publishes "checking" before the blocking request so observers see it while it runs.
        notifyStateChanged();

        try {
            String manifestPath = "/mobile-apk/" + channel + "/manifest.json";
            HttpURLConnection manifestConn = openConnection(manifestPath);
            JSONObject manifestJson;
            try {
                int responseCode = manifestConn.getResponseCode();
                // Any non-200 status aborts the check as an error; this includes redirects, which
                // openConnection does not follow.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    String httpError = "APK update server returned HTTP " + responseCode + ".";
                    throw new IllegalArgumentException(httpError);
                }
                String manifestText;
                try (InputStream input = manifestConn.getInputStream()) {
                    ByteArrayOutputStream buffered = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    while (true) {
                        int count = input.read(chunk);
                        if (count < 0) {
                            break;
                        }
                        // The size check runs before each write: after four 4096-byte reads the
                        // buffer holds 16384 bytes and passes, but one more byte makes 16385 and
                        // fails.
                        if (buffered.size() + count > 16384) {
                            throw new IllegalArgumentException("APK manifest is too large.");
                        }
                        buffered.write(chunk, 0, count);
                    }
                    byte[] buf = buffered.toByteArray();
                    manifestText = new String(buf, Charsets.UTF_8);
                }
                manifestJson = new JSONObject(manifestText);
            } finally {
                manifestConn.disconnect();
            }

            ApkManifest manifest = parseManifest(manifestJson);
            // isValidManifest returns false both for rejected manifests and for versions not above
            // installedVersionCode, so either case ends without a download.
            boolean isNewer = isValidManifest(manifest);

            ApkManifest current = readyManifest;
            if (!isNewer) {
                // A previously verified download stays offered even when the server no longer
                // offers anything newer.
                state = current == null ? "up-to-date" : "ready";
            } else if (current != null && current.equals(manifest) && apkFileFor(manifest).isFile()) {
                state = "ready";
            } else {
                expectedBytes = manifest.bytes;
                downloadedBytes = 0L;
                state = "downloading";
                notifyStateChanged();
                long lastReportedBytes = 0L;

                File targetFile = apkFileFor(manifest);
                // The name mirrors apkFileFor with ".part", e.g. version 57 gives "57-<sha>.part",
                // which becomes "57-<sha>.apk" only after verification.
                File partialFile = new File(
                    cacheDir,
                    manifest.versionCode + "-" + manifest.sha256 + ".part"
                );

                try {
                    cacheDir.mkdirs();
                    HttpURLConnection apkConn = openConnection(manifest.apkUrl);
                    try {
                        int apkResponseCode = apkConn.getResponseCode();
                        if (apkResponseCode != HttpURLConnection.HTTP_OK) {
                            String downloadError = "APK download returned HTTP " + apkResponseCode + ".";
                            throw new IllegalArgumentException(downloadError);
                        }
                        long contentLength = apkConn.getContentLengthLong();
                        // -1 means the server sent no length, which is allowed; any declared
                        // length must equal manifest.bytes exactly.
                        if (contentLength != -1L && contentLength != manifest.bytes) {
                            throw new IllegalArgumentException(
                                "APK download length does not match the manifest.");
                        }

                        // The whole download has to finish within five minutes.
                        long downloadDeadline = System.nanoTime() + 300000000000L;
                        try (InputStream input = apkConn.getInputStream();
                             FileOutputStream output = new FileOutputStream(partialFile)) {
                            byte[] buffer = new byte[64 * 1024];
                            while (true) {
                                // Checked before every read, so an interrupt or the deadline stops
                                // the loop between chunks, while a single stalled read is bounded
                                // by the 20-second read timeout.
                                if (Thread.currentThread().isInterrupted()
                                    || System.nanoTime() > downloadDeadline) {
                                    throw new IllegalStateException(
                                        "APK download timed out; it will retry at the next check.");
                                }
                                int count = input.read(buffer);
                                if (count < 0) {
                                    break;
                                }
                                downloadedBytes += count;
                                // Checked before writing, so the .part file never holds more than
                                // manifest.bytes.
                                if (downloadedBytes > manifest.bytes) {
                                    throw new IllegalArgumentException(
                                        "APK download exceeded its declared size.");
                                }
                                output.write(buffer, 0, count);
                                // Posts progress about once per MiB: with 64 KiB reads, 16 reads
                                // reach exactly 1,048,576 and do not report, and the 17th reaches
                                // 1,114,112 and does.
                                if (downloadedBytes - lastReportedBytes > 1_048_576L) {
                                    lastReportedBytes = downloadedBytes;
                                    notifyStateChanged();
                                }
                            }
                        }
                    } finally {
                        apkConn.disconnect();
                    }

                    // Verification runs on the closed .part file, so nothing unverified ever
                    // carries the final .apk name.
                    verifyDownloadedApk(partialFile, manifest);
                    if (!partialFile.renameTo(targetFile)) {
                        throw new IllegalArgumentException("Cannot save the verified APK update.");
                    }

                    // The old APK is removed only after the new one is in place, so a failed
                    // download keeps the previous ready update.
                    ApkManifest oldManifest = readyManifest;
                    if (oldManifest != null && !oldManifest.equals(manifest)) {
                        apkFileFor(oldManifest).delete();
                    }

                    readyManifest = manifest;
                    // Stores the raw manifest JSON and removes install_error so getStatusJson
                    // stops reporting an error from an earlier install.
                    prefs.edit()
                        .putString("ready_manifest", manifestJson.toString())
                        .remove("install_error")
                        .apply();
                    state = "ready";
                } finally {
                    // After a successful rename the .part file no longer exists and this does
                    // nothing; on any failure it removes the incomplete download.
                    partialFile.delete();
                }
            }
        } catch (Exception e) {
            state = "error";
            String message = e.getMessage();
            // The exception message becomes the reported lastError; a null message falls back to a
            // generic text.
            lastError = message == null ? "APK update check failed." : message;
        } finally {
            // The flag is cleared before the final notification, so the posted status already
            // shows checking as false.
            checking.set(false);
            notifyStateChanged();
        }
    }

    /**
     * Every path is resolved against manifestUri by ApkUpdateUrlValidator. Redirects are off, so a
     * 3xx surfaces as an error instead of leading to another host. Connecting may take up to 10 s
     * and each read up to 20 s.
     */
    public final HttpURLConnection openConnection(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) ApkUpdateUrlValidator
            .resolveApkUpdateUrl(manifestUri, path)
            .toURL()
            .openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setInstanceFollowRedirects(false);
        connection.setUseCaches(false);
        // Identity encoding keeps the body and Content-Length uncompressed, so the byte counts
        // line up with manifest.bytes.
        connection.setRequestProperty("Accept-Encoding", "identity");
        connection.setRequestProperty("User-Agent", "ExampleBridge/1.4.42-build.131");
        return connection;
    }

    // Checks size, checksum, package identity, signing certificates and minSdk of the download.
    public final void verifyDownloadedApk(File apk, ApkManifest manifest)
        throws IOException, NoSuchAlgorithmException {
        // The cheap length check runs first, before hashing the whole file.
        if (!apk.isFile() || apk.length() != manifest.bytes) {
            throw new IllegalArgumentException("APK download is incomplete.");
        }

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (FileInputStream input = new FileInputStream(apk)) {
            byte[] buffer = new byte[64 * 1024];
            int count;
            while ((count = input.read(buffer)) >= 0) {
                digest.update(buffer, 0, count);
            }
        }
        // The comparison is an exact string match, so the hex must be in the same lowercase
        // 64-character form that isValidManifest accepts.
        String actual = ArrayOpsKt.joinToString(digest.digest(), new HexByteFormatter((byte) 0));
        if (!actual.equals(manifest.sha256)) {
            throw new IllegalArgumentException("APK checksum verification failed.");
        }

        // Parsed with the same SDK-dependent flag as the installed package, so both signer sets
        // come from the same field.
        PackageInfo archiveInfo = activity.getPackageManager().getPackageArchiveInfo(
            apk.getAbsolutePath(),
            Build.VERSION.SDK_INT >= 28
                ? PackageManager.GET_SIGNING_CERTIFICATES
                : PackageManager.GET_SIGNATURES
        );
        if (archiveInfo == null) {
            throw new IllegalArgumentException("Downloaded file is not a valid signed APK.");
        }

        String archivePackage = archiveInfo.packageName;
        long archiveVersion = Build.VERSION.SDK_INT >= 28
            ? archiveInfo.getLongVersionCode() : archiveInfo.versionCode;
        Set<String> installedSigners = signatureHashes(installed);
        Set<String> archiveSigners = signatureHashes(archiveInfo);

        if (!archivePackage.equals(manifest.packageName)
            || archiveVersion != manifest.versionCode) {
            throw new IllegalArgumentException("APK identity does not match the update manifest.");
        }
        // An empty installed set fails outright, so two empty sets never count as a match; the
        // sets must be equal, not merely overlap.
        if (installedSigners.isEmpty() || !installedSigners.equals(archiveSigners)) {
            throw new IllegalArgumentException(
                "APK is not signed by the installed app's signing certificate.");
        }
        // A missing applicationInfo yields Integer.MAX_VALUE, which cannot equal a manifest minSdk
        // that passed isValidManifest, because that value is at most SDK_INT.
        int archiveMinSdk = archiveInfo.applicationInfo != null
            ? archiveInfo.applicationInfo.minSdkVersion : Integer.MAX_VALUE;
        if (archiveMinSdk != manifest.minSdk) {
            throw new IllegalArgumentException("APK Android requirement does not match the manifest.");
        }
    }

    // SHA-256 hex digests of the package's signing certificates.
    public static Set<String> signatureHashes(PackageInfo info) throws IOException, NoSuchAlgorithmException {
        Signature[] signatures;
        if (Build.VERSION.SDK_INT >= 28) {
            SigningInfo signingInfo = info.signingInfo;
            // On API 28 and above only the current APK-content signers are hashed, not the signing
            // history.
            signatures = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
        } else {
            signatures = info.signatures;
        }
        // Missing signatures become an empty array and so an empty set, which verifyDownloadedApk
        // rejects for the installed app.
        if (signatures == null) {
            signatures = new Signature[0];
        }
        List<String> values = new ArrayList<>(signatures.length);
        for (Signature signature : signatures) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            values.add(ArrayOpsKt.joinToString(digest.digest(signature.toByteArray()),
                new HexByteFormatter((byte) 0)));
        }
        // Duplicates collapse, so set equality in verifyDownloadedApk ignores order and repeats.
        return CollectionUtils.toSet(values);
    }

    // Validates the manifest and returns whether it offers a newer version than the installed one.
    public final boolean isValidManifest(ApkManifest manifest) {
        String installedPackage = activity.getPackageName();
        int installedSdk = Build.VERSION.SDK_INT;
        String apkUrl = manifest.apkUrl;
        String sha256 = manifest.sha256;
        String versionName = manifest.versionName;
        long versionCode = manifest.versionCode;
        URI baseUri = manifestUri;
        if (!manifest.packageName.equals(installedPackage)) {
            ErrorReporter.report("Update belongs to a different app.");
            return false;
        }
        // The version code must be positive and the version name non-empty and at most 120
        // characters.
        if (versionCode <= 0L
            || StringUtils.isEmpty(versionName)
            || versionName.length() > 120) {
            ErrorReporter.report("Invalid APK version.");
            return false;
        }
        Pattern sha256Pattern = Pattern.compile("[a-f0-9]{64}");
        // The size must be 1 to 209,715,200 bytes (200 MiB), and the checksum exactly 64 lowercase
        // hex digits.
        if (manifest.bytes < 1L
            || manifest.bytes >= 209715201L
            || !sha256Pattern.matcher(sha256).matches()) {
            ErrorReporter.report("Invalid APK size or checksum.");
            return false;
        }
        // Only the fixed release path built from the checksum passes:
        // "/mobile-apk/release/artifacts/" plus the 64 digits plus ".apk".
        if (!apkUrl.equals("/mobile-apk/release/artifacts/" + sha256 + ".apk")) {
            ErrorReporter.report("Invalid APK artifact URL.");
            return false;
        }
        // The returned URI is not kept; openConnection resolves the same path again for the
        // download.
        ApkUpdateUrlValidator.resolveApkUpdateUrl(baseUri, apkUrl);
        // minSdk must lie between 24 and the running SDK_INT inclusive.
        if (manifest.minSdk < 24 || manifest.minSdk > installedSdk) {
            ErrorReporter.report("This update needs a newer Android version.");
            return false;
        }
        // The comparison is strict, so the same version code as installed is not an update.
        return versionCode > installedVersionCode;
    }

    public final ApkManifest parseManifest(JSONObject json) throws JSONException {
        // getInt, getLong and getString throw JSONException for missing or mistyped fields, and
        // checkForUpdate turns that into the "error" state.
        if (json.getInt("schema") != 1 || !Objects.equals(json.getString("channel"), channel)) {
            ErrorReporter.report("Unsupported APK update manifest.");
            return null;
        }
        return new ApkManifest(
            Objects.requireNonNull(json.getString("package_name")),
            json.getLong("version_code"),
            Objects.requireNonNull(json.getString("version_name")),
            json.getInt("min_sdk"),
            json.getLong("bytes"),
            Objects.requireNonNull(json.getString("sha256")),
            Objects.requireNonNull(json.getString("apk_url"))
        );
    }

    public final File apkFileFor(ApkManifest manifest) {
        // The name ties the file to both version and checksum, e.g. "57-<sha>.apk", so a different
        // build of the same version gets its own file.
        return new File(cacheDir, manifest.versionCode + "-" + manifest.sha256 + ".apk");
    }

    public final boolean isDeferred(ApkManifest manifest) {
        return deferredVersion == manifest.versionCode
            && System.currentTimeMillis() < deferredUntil;
    }

    public final void startInstall(boolean autoInstall) {
        // Returns silently when a check or install already holds the flag; otherwise the flag
        // stays set while InstallTask is queued on executor.
        if (!checking.compareAndSet(false, true)) {
            return;
        }
        lastError = "";
        executor.execute(new InstallTask(this, autoInstall));
    }

    public final void notifyStateChanged() {
        // Posts to the main looper, so it can be called from any thread.
        mainHandler.post(new StateNotifier(this, (byte) 0));
    }

    // True when a prompt was shown for this manifest's version within the last 15 minutes.
    public static boolean isRecentlyCheckedVersion(long version, long timestamp, ApkManifest manifest) {
        // 15 minutes is 900,000 ms: a prompt at time t still counts at t + 899,999 ms and no
        // longer counts at t + 900,000.
        return version == manifest.versionCode
            && (System.currentTimeMillis() - timestamp < 15L * 60_000L);
    }

    public final boolean isAppActive() {
        // Active means in the foreground, entered less than 20 seconds ago, and reported idle by
        // the activity; a foregroundSince of 0 never counts.
        return appInForeground && foregroundSince > 0
            && (System.currentTimeMillis() - foregroundSince < 20_000L)
            && activity.isIdleForUpdate();
    }

    // Decides whether to show the install confirmation, the permission screen or start an install.
    public final void handleInstallPrompt() {
        PromptDecision decision = PromptDecision.NONE;
        Object result = Unit.INSTANCE;
        ApkManifest manifest = readyManifest;
        if (manifest == null) {
            return;
        }
        long pending = pendingInstallTime;
        // A pending request is dropped once it no longer equals the ready version or the
        // permission prompt is 15 minutes old.
        if (pending != 0L && !isRecentlyCheckedVersion(pending, permissionPromptTime, manifest)) {
            pendingInstallTime = 0L;
        }
        // A pending request installs as soon as the app is active, installs are allowed, nothing
        // is running and no install_session is stored; a negative or absent value means none.
        if (pendingInstallTime != 0L && isAppActive() && canInstallPackages()
            && !checking.get() && prefs.getInt("install_session", -1) < 0) {
            pendingInstallTime = 0L;
            startInstall(false);
            return;
        }
        String confirmIntent = prefs.getString("install_confirmation", "");
        if (confirmIntent == null) {
            confirmIntent = "";
        }
        // A stored confirmation intent from a manual session is shown even when automatic_updates
        // is off.
        boolean confirmLocked = !StringUtils.isEmpty(confirmIntent)
            && prefs.getBoolean("install_session_manual", false);
        boolean userActive = isAppActive();
        boolean allowed = confirmLocked
            ? true
            : prefs.getBoolean("automatic_updates", true);
        boolean busy = checking.get();
        boolean deferred = isDeferred(manifest);
        boolean canRequestInstall = canInstallPackages();
        boolean hasSession = prefs.getInt("install_session", -1) >= 0;
        boolean noConfirmPending = StringUtils.isEmpty(confirmIntent);
        boolean recentPermPrompt = isRecentlyCheckedVersion(
            permissionPromptVersion, permissionPromptTime, manifest);
        boolean recentConfirmPrompt = isRecentlyCheckedVersion(
            confirmPromptVersion, confirmPromptTime, manifest);
        boolean recentInstallPrompt = isRecentlyCheckedVersion(
            installPromptVersion, installPromptTime, manifest);
        boolean manualVersionPending = prefs.getLong(
            "install_needs_manual_version", 0) == manifest.versionCode;

        // Priority is the pending confirmation intent first, then the permission screen when
        // installs are not allowed, then an automatic install. Each is skipped if the same prompt
        // was shown for this version within 15 minutes. Nothing new starts while a session exists
        // or the version needs manual installation.
        if (userActive && allowed && !busy && !deferred) {
            if (!noConfirmPending) {
                if (!recentConfirmPrompt) {
                    decision = PromptDecision.CONFIRM;
                }
            } else if (!hasSession && !manualVersionPending) {
                if (!canRequestInstall) {
                    if (!recentPermPrompt) {
                        decision = PromptDecision.PERMISSION;
                    }
                } else if (!recentInstallPrompt) {
                    decision = PromptDecision.INSTALL;
                }
            }
        }

        switch (decision) {
            case NONE:
                break;

            case PERMISSION:
                // Version and time are recorded before launching, so even a failed launch
                // throttles the next attempt.
                permissionPromptVersion = manifest.versionCode;
                permissionPromptTime = System.currentTimeMillis();
                try {
                    Intent permIntent = new Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + activity.getPackageName()));
                    // Launch failures are caught here and only their message reaches lastError, so
                    // this method does not throw from either prompt.
                    activity.startActivityForResult(permIntent, 7306);
                } catch (Throwable error) {
                    result = new FailureResult(error);
                }
                Throwable permError = Result.exceptionOrNull(result);
                if (permError != null) {
                    String permMsg = permError.getMessage();
                    lastError = permMsg != null ? permMsg : "";
                }
                break;

            case CONFIRM:
                confirmPromptVersion = manifest.versionCode;
                confirmPromptTime = System.currentTimeMillis();
                try {
                    // The stored string is an intent URI and is parsed back with
                    // URI_INTENT_SCHEME.
                    Intent confirmIntentWrapper = Intent.parseUri(
                        confirmIntent, Intent.URI_INTENT_SCHEME);
                    activity.startActivity(confirmIntentWrapper);
                } catch (Throwable error) {
                    result = new FailureResult(error);
                }
                Throwable confirmError = Result.exceptionOrNull(result);
                if (confirmError != null) {
                    String confirmMsg = confirmError.getMessage();
                    lastError = confirmMsg != null ? confirmMsg : "";
                }
                break;

            case INSTALL:
                installPromptVersion = manifest.versionCode;
                installPromptTime = System.currentTimeMillis();
                // This passes true, whereas the pending path above passes false.
                startInstall(true);
                break;
        }
    }

    public final JSONObject getStatusJson() {
        try {
            ApkManifest ready = readyManifest;
            // A stored install_state overrides the in-memory state, while a non-empty in-memory
            // lastError wins over a stored install_error.
            String installState = prefs.getString("install_state", "");
            if (installState == null) {
                installState = "";
            }
            String error = lastError;
            if (StringUtils.isEmpty(error)) {
                String storedError = prefs.getString("install_error", "");
                error = storedError != null ? storedError : "";
            }
            // bytes reports expectedBytes only while downloading, otherwise the ready APK's size
            // or 0.
            JSONObject status = new JSONObject()
                .put("installedVersion", installed.versionName)
                .put("installedVersionCode", installedVersionCode)
                .put("channel", channel)
                .put("state", StringUtils.isEmpty(installState) ? state : installState)
                .put("checking", checking.get())
                .put("availableVersion", ready != null ? ready.versionName : "")
                .put("availableVersionCode", ready != null ? ready.versionCode : 0L)
                .put("ready", ready != null)
                .put("bytes", "downloading".equals(state) ? expectedBytes
                    : ready != null ? ready.bytes : 0L)
                .put("downloadedBytes", downloadedBytes)
                .put("lastCheckTime", lastCheckTime)
                .put("lastError", error)
                .put("automaticUpdates", prefs.getBoolean("automatic_updates", true))
                .put("handlesAutomaticInstallPrompts", true)
                .put("supportsDeferral", true)
                .put("deferredUntilNextStart", false)
                .put("deferredUntil", ready != null && isDeferred(ready) ? deferredUntil : 0L)
                .put("retryIntervalMinutes", 15L)
                .put("canRequestInstall", canInstallPackages())
                .put("silentSelfUpdateSupported", Build.VERSION.SDK_INT >= 31)
                .put("installerNeedsAttention", ready != null
                    && prefs.getLong("install_needs_manual_version", 0L) == ready.versionCode)
                .put("browserInstallAvailable", ready != null
                    && "https".equals(manifestUri.getScheme()))
                .put("checkIntervalMinutes", 15L);
            return status;
        } catch (JSONException e) {
            // Rethrown unchecked so callers need no JSONException handling.
            throw sneakyThrow(e);
        }
    }

    public final boolean canInstallPackages() {
        // Before API 26 there is no per-app install permission, so the answer is always true
        // there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
            || activity.getPackageManager().canRequestPackageInstalls();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so the checked exception escapes without
        // a throws clause; callers write "throw sneakyThrow(e)" so the compiler sees that branch
        // end.
        throw (T) thrown;
    }
}
