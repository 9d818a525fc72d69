/*
 * Makes a typeface of a family at a weight and slant.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontWeights {
    public static Typeface create(Typeface family, int weight, boolean italic) {
        return Typeface.create(family, weight, italic);
    }
}
