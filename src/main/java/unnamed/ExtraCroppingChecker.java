/*
 * Reports whether this device is listed in ExtraCroppingQuirk's model table for the maker checked
 * below. The maker must match by manufacturer or brand, and the upper-cased model must be a key.
 * When a range is stored for that model, the current SDK level must also fall within it.
 */
package unnamed;

import android.os.Build;
import android.util.Range;

import androidx.camera.camera2.compat.quirk.ExtraCroppingQuirk;

import java.util.LinkedHashMap;
import java.util.Locale;

public abstract class ExtraCroppingChecker {
    public static boolean isSamsungCroppingDevice() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Samsung") && !Build.BRAND.equalsIgnoreCase("Samsung"))
            return false;
        LinkedHashMap samsungExtraCroppingQuirks = ExtraCroppingQuirk.SAMSUNG_DISTORTION_MODELS_TO_API_LEVEL_MAP;
        String str = Build.MODEL;
        Locale locale = Locale.ROOT;
        str.getClass();
        // Locale.ROOT keeps upper-casing independent of the user's language, so model keys match
        // on every device.
        str = str.toUpperCase(locale);
        str.getClass();
        if (samsungExtraCroppingQuirks.containsKey(str)) {
            str = Build.MODEL;
            str.getClass();
            str = str.toUpperCase(locale);
            str.getClass();
            Range range = (Range) samsungExtraCroppingQuirks.get(str);
            // A null range means every SDK level is affected.
            if (range != null)
                return range.contains(Integer.valueOf(Build.VERSION.SDK_INT));
            return true;
        }
        return false;
    }
}
