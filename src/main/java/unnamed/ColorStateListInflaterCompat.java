/*
 * Inflates a color state list from XML (androidx.core's ColorStateListInflaterCompat); the platform inflater does the work.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

public abstract class ColorStateListInflaterCompat {
    public static ColorStateList createFromXml(Resources resources, XmlResourceParser parser, Resources.Theme theme) throws Exception {
        return ColorStateList.createFromXml(resources, parser, theme);
    }
}
