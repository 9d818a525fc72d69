/*
 * Called for each option a config finds: copies that option's value into the collector.
 */
package unnamed;

public final class OptionCopier {
    public final OptionsCollector collector;
    public final CameraConfig config;
    public final byte kind;

    public OptionCopier(OptionsCollector collector, CameraConfig config, byte kind) {
        this.collector = collector;
        this.config = config;
        this.kind = kind;
    }

    public boolean onOptionMatched(ConfigKey key) {
        collector.collected.insertOption(key, config.retrieveOption(key, null));
        return true;
    }
}
