/*
 * A capture result kept until its holder flushes it.
 */
package unnamed;

public final class ProgressWrapper {
    public final Progress progress;

    public ProgressWrapper(Progress progress) {
        this.progress = progress;
    }
}
