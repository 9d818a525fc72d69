/*
 * Listens to the "kafei_apk_updates" preferences: when ApkUpdateReceiver records an install
 * result (the install_* keys), the update status is sent again and the install prompt decided
 * again.
 */
package unnamed;

import android.content.SharedPreferences;

public final class UpdateBridge implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final ApkUpdater updater;

    public UpdateBridge(ApkUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (key == null || key.startsWith("install_")) {
            updater.notifyStateChanged();
        }
    }
}
