/*
 * The ways the LAN signing key is asked of the Android keystore, tried in this order: backed by
 * StrongBox, then by the ordinary trusted environment.
 */
package unnamed;

public enum LanKeyProfile {
    STRONGBOX(true),
    TRUSTED_ENVIRONMENT(false);

    public static final EnumEntryList ENTRIES = new EnumEntryList(values());

    public final boolean strongBox;

    LanKeyProfile(boolean strongBox) {
        this.strongBox = strongBox;
    }
}
