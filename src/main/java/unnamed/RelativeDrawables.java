/*
 * The start, top, end and bottom compound drawables of a text view.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public final class RelativeDrawables {
    public static Drawable[] get(TextView textView) {
        return textView.getCompoundDrawablesRelative();
    }
}
