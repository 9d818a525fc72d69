/*
 * Camera controls that pass every change to the delegate they were built with.
 */
package unnamed;

public abstract class CaptureSettings implements CaptureSettingsDelegate {
    public final CaptureSettingsDelegate base;

    public CaptureSettings(CaptureSettingsDelegate base) {
        this.base = base;
    }
}
