/*
 * Told when EmojiCompat's font loading fails (lib, androidx.emoji2 MetadataRepoLoaderCallback).
 */
package unnamed;

public abstract class InitCallback {
    public abstract void onFailure(Throwable error);
}
