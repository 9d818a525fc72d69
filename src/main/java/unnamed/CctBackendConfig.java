/*
 * The logging transport's CCT backend (lib): dataEncoder.value is its JSON encoder config.
 */
package unnamed;

public class CctBackendConfig {
    public final Holder dataEncoder;

    public CctBackendConfig(Holder dataEncoder) {
        this.dataEncoder = dataEncoder;
    }
}
