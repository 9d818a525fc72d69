/*
 * The locales of a platform LocaleList, in order.
 */
package unnamed;

import android.os.LocaleList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PlatformLocales {
    public final List<Locale> locales = new ArrayList<>();

    public PlatformLocales(LocaleList list) {
        for (int i = 0; i < list.size(); i++) {
            locales.add(list.get(i));
        }
    }
}
