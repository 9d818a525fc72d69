/*
 * The text-size helper of an AppTextView (appcompat AppCompatTextViewAutoSizeHelper).
 */
package unnamed;

public final class TextSizeHelper {
    public final AppTextView textView;

    public TextSizeHelper(AppTextView textView) {
        this.textView = textView;
    }
}
