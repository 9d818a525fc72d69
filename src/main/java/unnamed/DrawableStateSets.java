/*
 * Drawable state set constants.
 */
package unnamed;

public abstract class DrawableStateSets {
    public static final int[] STATE_SET = new int[0];
}
