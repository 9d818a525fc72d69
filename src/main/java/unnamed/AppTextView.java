/*
 * The text view whose tints and fonts a TextAppearanceHelper keeps (appcompat AppCompatTextView).
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

public class AppTextView extends TextView {
    public AppTextView(Context context) {
        super(context);
    }
}
