/*
 * Tracks the result of a PackageInstaller update session against the session id and token saved in
 * the "kafei_apk_updates" preferences. A pending-user-action result saves the confirmation intent
 * as a URI and leaves the session tracked. Every other status drops the session keys and writes
 * "install_error", which is empty on success. Blocked or aborted results also store the session's
 * version under "install_needs_manual_version".
 */
package com.zenretix.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;

import unnamed.Objects2;

public final class ApkUpdateReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // getClass() serves as a null check here: a null argument throws NullPointerException.
        context.getClass();
        intent.getClass();
        // The two session-id defaults below differ (-2 versus -1), so an intent lacking the extra
        // never matches when no session is stored.
        SharedPreferences preferences = context.getSharedPreferences("kafei_apk_updates", 0);
        // Ignore results that do not belong to the tracked install session.
        if (intent.getIntExtra("android.content.pm.extra.SESSION_ID", -2) != preferences.getInt("install_session", -1) ||
                !Objects2.areEqual(intent.getStringExtra("update_token"), preferences.getString("install_token", null))) {
            return;
        }

        // A missing status extra is treated as STATUS_FAILURE.
        int status = intent.getIntExtra("android.content.pm.extra.STATUS",
                PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirmation = (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirmation != null) {
                preferences.edit()
                        .putString("install_confirmation", confirmation.toUri(Intent.URI_INTENT_SCHEME))
                        .putString("install_state", "confirmation-required")
                        .apply();
            }
            // The session keys stay in place so that the later final result still passes the id
            // and token check.
            return;
        }

        SharedPreferences.Editor editor = preferences.edit()
                .remove("install_session")
                .remove("install_confirmation")
                .remove("install_token")
                .remove("install_state")
                .remove("install_session_version")
                .remove("install_session_manual");

        String message;
        if (status == PackageInstaller.STATUS_SUCCESS) {
            message = "";
        } else {
            message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
            if (message == null) {
                message = "Android did not install the update. You can retry.";
            }
        }

        editor = editor.putString("install_error", message);
        if (status == PackageInstaller.STATUS_SUCCESS) {
            editor = editor.remove("install_needs_manual_version");
        } else if (status == PackageInstaller.STATUS_FAILURE_BLOCKED ||
                status == PackageInstaller.STATUS_FAILURE_ABORTED) {
            // This read still sees the stored version, because the removals queued above only take
            // effect at apply(). It falls back to 0 when no version was saved.
            editor = editor.putLong(
                    "install_needs_manual_version",
                    preferences.getLong("install_session_version", 0L)
            );
        }
        editor.apply();
    }
}
