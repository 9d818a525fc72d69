/*
 * Loading state of a downloadable-font provider (lib, androidx.emoji2 FontRequestMetadataLoader):
 * executor is set under lock before load.
 */
package unnamed;

import java.util.concurrent.Executor;

public class ProviderState {
    public final Object lock = new Object();
    public Executor executor;

    /** No font can be fetched here, so the load reports a failure. */
    public void load(ResultForwarder forwarder) {
        forwarder.callback.onFailure(new RuntimeException("EmojiCompat font provider not available on this device."));
    }
}
