/*
 * An image frame (ImageProxy): its size and planes; close releases it.
 */
package unnamed;

public interface FrameInfoSource extends AutoCloseable {
    @Override
    void close();

    int getWidth();

    int getHeight();

    Plane[] getPlanes();
}
