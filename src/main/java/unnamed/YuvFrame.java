/*
 * Wraps three byte buffers as the planes of a frame with fixed width and height, with the frame
 * info passed on to FrameBase.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class YuvFrame extends FrameBase {
    public final int width;
    public final int height;
    public final Plane[] planes;
    public YuvFrame(FrameInfoSource frameInfo, ByteBuffer plane0, ByteBuffer plane1, ByteBuffer plane2, int width, int height) {
        super(frameInfo);

        // Every plane, the second and third included, is built with the full frame width as its
        // second argument.
        Plane firstPlane = (new ByteBufferSource(plane0, width));
        Plane secondPlane = (new ByteBufferSource(plane1, width));
        Plane thirdPlane = (new ByteBufferSource(plane2, width));

        // getPlanes hands back this same array, so a change made by one caller is seen by later
        // callers.
        this.planes = new Plane[]{(Plane)firstPlane, (Plane)secondPlane, (Plane)thirdPlane};

        this.width = width;
        this.height = height;
    }
    @Override
    public final int getHeight() {
        return this.height;
    }
    @Override
    public final int getWidth() {
        return this.width;
    }
    @Override
    public final Plane[] getPlanes() {
        return this.planes;
    }
}
