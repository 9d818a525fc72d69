/*
 * An image frame that forwards to the frame it wraps (ForwardingImageProxy); subclasses
 * override what they change.
 */
package unnamed;

public abstract class FrameBase implements FrameInfoSource {
    public final FrameInfoSource image;

    public FrameBase(FrameInfoSource image) {
        this.image = image;
    }

    @Override
    public void close() {
        image.close();
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    public Plane[] getPlanes() {
        return image.getPlanes();
    }
}
