/*
 * The downloadable-font provider found for EmojiCompat (lib, androidx.emoji2): holder loads it.
 */
package unnamed;

public final class FontProviderResult {
    public final ProviderState holder;

    public FontProviderResult(ProviderState holder) {
        this.holder = holder;
    }
}
