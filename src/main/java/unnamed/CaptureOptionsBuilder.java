/*
 * Builds capture request options from the options set so far.
 */
package unnamed;

public final class CaptureOptionsBuilder {
    public final MutableOptions options = MutableOptions.create();
    public final byte kind;

    public CaptureOptionsBuilder(byte kind) {
        this.kind = kind;
    }

    public OptionsBundle build() {
        return OptionsBundle.from(options);
    }
}
