/*
 * PosUiUpdater's background runnables. Kind 0 runs after construction: it removes staging folders
 * an interrupted install left behind and package zips an interrupted download left in the cache.
 * Kind 1 (scheduled by MainActivity two seconds after start) runs the first update check.
 */
package unnamed;

import java.io.File;

public final class StartupTask2 implements Runnable {
    public final PosUiUpdater updater;
    public final byte kind;

    public StartupTask2(PosUiUpdater updater, byte kind) {
        this.updater = updater;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 0) {
            updater.checkForUpdates();
            return;
        }
        File[] staging = updater.uiPackagesDir.listFiles();
        if (staging != null) {
            for (File dir : staging) {
                if (dir.isDirectory() && dir.getName().startsWith("staging-")) FileText.deleteRecursively(dir);
            }
        }
        File[] cached = updater.activity.getCacheDir().listFiles();
        if (cached != null) {
            for (File file : cached) {
                String name = file.getName();
                if (file.isFile() && name.startsWith("pos-ui-") && name.endsWith(".zip")) file.delete();
            }
        }
    }
}
