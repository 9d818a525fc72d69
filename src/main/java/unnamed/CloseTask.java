/*
 * A completion listener that closes its stored resource as an AutoCloseable when onComplete fires;
 * every kind takes the same path.
 */
package unnamed;

import androidx.camera.core.ImageProcessingUtil;

public final class CloseTask implements CompletionListener {
    public final byte kind;
    public final FrameInfoSource resource;

    /**
     * The first argument is ignored; only the second resource is kept and later closed.
     */
    public CloseTask(FrameInfoSource frameInfoSource, FrameInfoSource frameInfoSource2, byte b) {
        this.kind = b;
        this.resource = frameInfoSource2;
    }

    @Override
    public final void onComplete(FrameBase frameBase) throws Exception {
        switch (this.kind) {
            default:
                int i = ImageProcessingUtil.a;
                ((AutoCloseable) this.resource).close();
                return;
            case 1:
                int i2 = ImageProcessingUtil.a;
                ((AutoCloseable) this.resource).close();
                return;
        }
    }
}
