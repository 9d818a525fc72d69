/*
 * Forwards EmojiCompat's load result to its callback (lib, androidx.emoji2).
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class ResultForwarder {
    public final InitCallback callback;
    public final ThreadPoolExecutor executor;

    public ResultForwarder(InitCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }
}
