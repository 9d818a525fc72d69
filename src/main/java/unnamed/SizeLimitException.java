/* An image body grew past the 20 MiB limit while downloading. */
package unnamed;

import java.io.IOException;

public final class SizeLimitException extends IOException {
    public SizeLimitException() {
        super("Image exceeds the size limit");
    }
}
