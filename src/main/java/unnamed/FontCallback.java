/*
 * Receives a font that finished loading for a text view (lib, appcompat AppCompatTextHelper's
 * ResourcesCompat.FontCallback): the font, with the requested weight, becomes the view's typeface
 * while the fallback font is still in use.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class FontCallback {
    public final TextAppearanceHelper helper;
    public final int weight;
    public final int style;
    public final WeakReference viewRef;

    public FontCallback(TextAppearanceHelper helper, int weight, int style, WeakReference viewRef) {
        this.helper = helper;
        this.weight = weight;
        this.style = style;
        this.viewRef = viewRef;
    }

    public void onFontRetrieved(Typeface typeface) {
        if (Build.VERSION.SDK_INT >= 28 && weight != -1) {
            typeface = Typeface.create(typeface, weight, (style & 2) != 0);
        }
        if (helper.usingFallbackFont) {
            helper.typeface = typeface;
            TextView view = (TextView) viewRef.get();
            if (view != null) {
                view.setTypeface(typeface, helper.style);
            }
        }
    }
}
