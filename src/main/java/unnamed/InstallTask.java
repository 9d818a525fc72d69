/*
 * Installs the verified APK through a PackageInstaller session: it writes the file into the
 * session, records the session id, a random token, the version and whether the install was asked
 * for by hand in "kafei_apk_updates", then commits with a broadcast to ApkUpdateReceiver that
 * carries the token. The receiver matches the result against those keys. Any failure is kept as
 * lastError. It always clears the checking flag that startInstall claimed.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import com.zenretix.bridge.ApkUpdateReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public final class InstallTask implements Runnable {
    public final ApkUpdater updater;
    public final boolean autoInstall;

    public InstallTask(ApkUpdater updater, boolean autoInstall) {
        this.updater = updater;
        this.autoInstall = autoInstall;
    }

    @Override
    public void run() {
        PackageInstaller.Session session = null;
        int sessionId = -1;
        PackageInstaller installer = null;
        try {
            ApkManifest manifest = updater.readyManifest;
            if (manifest == null) {
                ErrorReporter.failCheck("No verified app update is ready.");
                return;
            }
            File apk = updater.apkFileFor(manifest);
            updater.verifyDownloadedApk(apk, manifest);
            installer = updater.activity.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params =
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName(manifest.packageName);
            params.setSize(apk.length());
            if (Build.VERSION.SDK_INT >= 31) {
                params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
            }
            sessionId = installer.createSession(params);
            session = installer.openSession(sessionId);
            Throwable error = null;
            OutputStream output = session.openWrite("base.apk", 0L, apk.length());
            try {
                InputStream input = new FileInputStream(apk);
                try {
                    byte[] buffer = new byte[65536];
                    for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
                        output.write(buffer, 0, read);
                    }
                    session.fsync(output);
                } finally {
                    input.close();
                }
            } catch (Throwable failure) {
                error = failure;
                throw failure;
            } finally {
                Closeables.closeFinally(output, error);
            }
            String token = UUID.randomUUID().toString();
            // Saved synchronously before the commit, so the result always finds them.
            boolean saved = updater.prefs.edit()
                    .putInt("install_session", sessionId)
                    .putString("install_token", token)
                    .putLong("install_session_version", manifest.versionCode)
                    .putBoolean("install_session_manual", !autoInstall)
                    .putString("install_state", "installing")
                    .remove("install_confirmation")
                    .remove("install_error")
                    .commit();
            if (!saved) {
                ErrorReporter.failCheck("Could not save the update session.");
            }
            Intent result = new Intent(updater.activity, ApkUpdateReceiver.class)
                    .setPackage(updater.activity.getPackageName())
                    .putExtra("update_token", token);
            // Mutable: the installer fills in the session id, status and confirmation intent.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
            PendingIntent callback = PendingIntent.getBroadcast(updater.activity, sessionId, result, flags);
            session.commit(callback.getIntentSender());
            session.close();
            session = null;
        } catch (Throwable failure) {
            String message = failure.getMessage();
            updater.lastError = message != null ? message : failure.toString();
            if (session != null) {
                session.abandon();
            } else if (installer != null && sessionId >= 0) {
                try {
                    installer.abandonSession(sessionId);
                } catch (Throwable ignored) {
                    // The session may already be gone.
                }
            }
            updater.prefs.edit().remove("install_session").remove("install_token").remove("install_state")
                    .remove("install_session_version").remove("install_session_manual").apply();
        } finally {
            updater.checking.set(false);
            updater.notifyStateChanged();
        }
    }
}
