/*
 * Keeps tint and typeface state for an AppTextView. Per-side TintInfo entries for the compound
 * drawables are all applied by applyCompoundDrawablesTints using the view's current drawable
 * state. loadFontFromAttributes picks a typeface from a TypedArray, updating style and fontWeight
 * along the way, and may hand a FontCallback a weak reference to the view for fonts that are
 * fetched later.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class TextAppearanceHelper {
    public TintInfo bottomTint;
    public TintInfo endTint;
    public TintInfo leftTint;
    public final TextSizeHelper legacyHelper;
    public TintInfo rightTint;
    public TintInfo startTint;
    /**
     * style holds typeface style bits, and fontWeight is -1 while no explicit weight is set.
     */
    public int style = 0;
    public int fontWeight = -1;
    public TintInfo tintInfo;
    public Typeface typeface;
    public boolean usingFallbackFont;
    public final AppTextView view;
    public TintInfo topTint;

    public TextAppearanceHelper(AppTextView textView) {
        this.view = textView;
        this.legacyHelper = new TextSizeHelper(textView);
    }

    /**
     * The tint list is read while holding the manager's lock; null is returned when there is no
     * tint list, so applyTint then does nothing for that side.
     */
    public static TintInfo createTintInfo(Context context, DrawableTintManager tintManager, int i) {
        ColorStateList tintList;
        synchronized (tintManager) {
            tintList = tintManager.resourceManager.getTintList(context, i);
        }
        if (tintList != null) {
            TintInfo info = new TintInfo();
            info.hasTintList = true;
            info.tintList = tintList;
            return info;
        }
        return null;
    }

    /**
     * Does nothing when either the drawable or the tint is missing; otherwise tints against the
     * view's current drawable state.
     */
    public final void applyTint(Drawable drawable, TintInfo info) {
        if (drawable != null && info != null) {
            AppTextView textView = this.view;
            int[] drawableState = textView.getDrawableState();
            PorterDuff.Mode mode = DrawableTintManager.DEFAULT_MODE;
            TintUtils.tintDrawable(drawable, info, drawableState);
        }
    }

    public final void applyCompoundDrawablesTints() {
        TextView textView = this.view;
        // The absolute drawables are fetched only if some side tint is set: indexes 0 to 3 are
        // left, top, right and bottom.
        if (this.leftTint != null || this.topTint != null || this.rightTint != null || this.bottomTint != null) {
            Drawable[] compoundDrawables = textView.getCompoundDrawables();
            applyTint(compoundDrawables[0], this.leftTint);
            applyTint(compoundDrawables[1], this.topTint);
            applyTint(compoundDrawables[2], this.rightTint);
            applyTint(compoundDrawables[3], this.bottomTint);
        }
        if (this.startTint != null || this.endTint != null) {
            // Relative drawables use index 0 for start and index 2 for end; the other two slots
            // are not tinted.
            Drawable[] relativeDrawables = RelativeDrawables.get(textView);
            TintInfo info = this.startTint;
            applyTint(relativeDrawables[0], info);
            applyTint(relativeDrawables[2], this.endTint);
        }
    }

    public final void loadFontFromAttributes(ValueHolder holder, Context context) {
        int fontIndex;
        Typeface font;
        TypedArray typedArray = (TypedArray) holder.first;
        // An absent attribute at index 2 keeps the style already held.
        this.style = typedArray.getInt(2, this.style);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 28) {
            // Weight is read only on API 28 and up; below that fontWeight keeps its earlier value.
            this.fontWeight = typedArray.getInt(11, -1);
            if (this.fontWeight != -1) {
                // Only the italic bit is kept once an explicit weight is set.
                this.style = (this.style & 2) | 0;
            }
        }
        // When both font attributes exist, index 12 wins over index 10.
        if (typedArray.hasValue(10) || typedArray.hasValue(12)) {
            this.typeface = null;
            if (typedArray.hasValue(12)) {
                fontIndex = 12;
            } else {
                fontIndex = 10;
            }
            int weight = this.fontWeight;
            int currentStyle = this.style;
            if (!context.isRestricted()) {
                // The callback holds the view only weakly, so a pending font request does not keep
                // the view alive.
                WeakReference weakReference = new WeakReference(this.view);
                FontCallback callback = new FontCallback(this, weight, currentStyle, weakReference);
                try {
                    font = holder.getFont(fontIndex, this.style, callback);
                    if (font != null) {
                        // With an explicit weight, the font is rebuilt from its plain form with
                        // that weight and the italic bit. Example: weight 700 and style 2 give an
                        // italic at weight 700.
                        if (sdkInt >= 28 && this.fontWeight != -1) {
                            font = FontWeights.create(Typeface.create(font, 0), this.fontWeight, (this.style & 2) != 0);
                        }
                        this.typeface = font;
                    }
                    // A null font leaves typeface null, which marks the fallback font as in use.
                    this.usingFallbackFont = this.typeface == null;
                } catch (UnsupportedOperationException | Resources.NotFoundException unused) {
                }
            }
            // If no font resource was loaded, the attribute is read as a family name string; a
            // missing string leaves typeface null.
            if (this.typeface == null) {
                String string = typedArray.getString(fontIndex);
                if (string != null) {
                    if (Build.VERSION.SDK_INT >= 28 && this.fontWeight != -1) {
                        font = FontWeights.create(Typeface.create(string, 0), this.fontWeight, (this.style & 2) != 0);
                    } else {
                        font = Typeface.create(string, this.style);
                    }
                    this.typeface = font;
                    return;
                }
                return;
            }
            return;
        }
        if (typedArray.hasValue(1)) {
            this.usingFallbackFont = false;
            // Family codes map as 1 to sans serif, 2 to serif and 3 to monospace; any other value
            // leaves typeface as it was.
            int family = typedArray.getInt(1, 1);
            if (family != 1) {
                if (family != 2) {
                    if (family != 3) {
                        return;
                    }
                    this.typeface = Typeface.MONOSPACE;
                    return;
                }
                this.typeface = Typeface.SERIF;
                return;
            }
            this.typeface = Typeface.SANS_SERIF;
        }
    }
}
