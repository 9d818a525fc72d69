/*
 * Immutable value holding one swipe sample: edge, progress, touch position and frame time, with
 * value-based equals, hashCode and toString.
 */
package unnamed;

public final class NavigationEvent {
    public final long frameTimeMillis;
    public final float progress;
    public final int swipeEdge;
    public final float touchX;
    public final float touchY;

    public NavigationEvent(int swipeEdge, float progress, float touchX, float touchY, long frameTimeMillis) {
        this.swipeEdge = swipeEdge;
        this.progress = progress;
        this.touchX = touchX;
        this.touchY = touchY;
        this.frameTimeMillis = frameTimeMillis;
    }

    /**
     * Equality demands exactly this class and identical values in all five fields, with the float
     * fields compared using ==.
     */
    @Override
    public final boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            Class<?> otherClass = obj.getClass();
            Class<?> ownClass = NavigationEvent.class;
            if (ownClass.equals(otherClass)) {
                NavigationEvent navigationEvent = (NavigationEvent) obj;
                if (this.touchX == navigationEvent.touchX && this.touchY == navigationEvent.touchY && this.progress == navigationEvent.progress && this.swipeEdge == navigationEvent.swipeEdge && this.frameTimeMillis == navigationEvent.frameTimeMillis) {
                    return z;
                }
            }
        }
        z = false;
        return z;
    }

    @Override
    public final int hashCode() {
        // Folds touchX, touchY and progress with the multiplier 31, passes that with swipeEdge and
        // 31 to Exceptions.mixHash, then adds the frame time's hash, so it reads the same five
        // fields that equals compares.
        return Long.hashCode(this.frameTimeMillis) + Exceptions.mixHash(this.swipeEdge, (Float.hashCode(this.progress) + ((Float.hashCode(this.touchY) + (Float.hashCode(this.touchX) * 31)) * 31)) * 31, 31);
    }

    @Override
    public final String toString() {
        return "NavigationEvent(touchX=" + this.touchX + ", touchY=" + this.touchY + ", progress=" + this.progress + ", swipeEdge=" + this.swipeEdge + ", frameTimeMillis=" + this.frameTimeMillis + ')';
    }
}
