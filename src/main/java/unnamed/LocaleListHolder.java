/*
 * A locale list (LocaleListCompat) over its platform implementation.
 */
package unnamed;

public final class LocaleListHolder {
    public final PlatformLocales impl;

    public LocaleListHolder(PlatformLocales impl) {
        this.impl = impl;
    }
}
