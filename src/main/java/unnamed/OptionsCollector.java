/*
 * Gathers options copied out of a config.
 */
package unnamed;

public final class OptionsCollector {
    public final MutableOptions collected = MutableOptions.create();
    public final byte kind;

    public OptionsCollector(byte kind) {
        this.kind = kind;
    }
}
