/*
 * Finds the system's downloadable-font provider for EmojiCompat (lib, androidx.emoji2
 * DefaultEmojiCompatConfig): null when no installed app offers one.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class FontLookup {
    private FontLookup() {
    }

    public static FontProviderResult find(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null || packageManager.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0).isEmpty()) {
            return null;
        }
        return new FontProviderResult(new ProviderState());
    }
}
