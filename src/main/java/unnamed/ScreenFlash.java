/*
 * Lights the screen as a flash for a capture; clear() ends it.
 */
package unnamed;

public interface ScreenFlash {
    void clear();
}
