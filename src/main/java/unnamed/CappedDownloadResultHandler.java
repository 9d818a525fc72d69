/*
 * A capture result passed on with the tag of the output it belongs to and a frame limit.
 */
package unnamed;

public final class CappedDownloadResultHandler implements Progress {
    public final Progress progress;
    public final Object tag;
    public final long limit;

    public CappedDownloadResultHandler(Progress progress, Object tag, long limit) {
        this.progress = progress;
        this.tag = tag;
        this.limit = limit;
    }

    @Override
    public Object blockType() {
        return progress.blockType();
    }
}
