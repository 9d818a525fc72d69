/*
 * Groups several unrelated jobs around six untyped fields that each method casts to the type it
 * needs, so an instance must be filled for the one role its caller uses. getTintList maps a
 * drawable resource id to a tint ColorStateList, with help from createButtonColorStateList and
 * containsState, while createRatingStarDrawable and applyTintFilter build and tint drawables. As a
 * builder, putMetadata fills the autoMetadata map and build checks every required property before
 * creating a TransportEvent. drainPending treats the fields as a channel, a queue and a callback,
 * and get treats them as six InstanceProviders whose results go into a ComponentHolder.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.zenretix.bridge.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public final class DrawableTintHelper implements InstanceProvider {
    public Object eventCode;
    public Object uptimeMillis;
    public Object autoMetadata;
    public Object transportName;
    public Object encodedPayload;
    public Object eventMillis;

    public DrawableTintHelper() {
    }

    /**
     * Stores the set in transportName as an unmodifiable view, or as the empty set when null, so
     * later changes to the caller's set still show there. eventCode instead gets an unmodifiable
     * view over a separate HashSet copy, which stays as it was at this moment. encodedPayload and
     * eventMillis keep the two strings, and uptimeMillis starts as AuthScopes.defaultOptions.
     */
    public DrawableTintHelper(String str, String str2, Set set) {
        Set unmodifiableSet;
        if (set == null) {
            unmodifiableSet = Collections.EMPTY_SET;
        } else {
            unmodifiableSet = Collections.unmodifiableSet(set);
        }
        this.transportName = unmodifiableSet;
        Map emptyMap = Collections.EMPTY_MAP;
        this.encodedPayload = str;
        this.eventMillis = str2;
        this.uptimeMillis = AuthScopes.defaultOptions;
        HashSet hashSet = new HashSet(unmodifiableSet);
        // the map is always empty, so this never throws
        Iterator it = emptyMap.values().iterator();
        if (it.hasNext()) {
            throw ErrorUtil.errorForNext(it);
        }
        this.eventCode = Collections.unmodifiableSet(hashSet);
    }

    /**
     * Linear scan for an exact match that returns at the first hit; an empty array yields false,
     * and the array must not be null.
     */
    public static boolean containsState(int[] states, int target) {
        for (int state : states) {
            if (state == target) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a four-state list for buttons. ColorStateList takes the color of the first state set
     * that matches, so disabled is tested before pressed and focused, and the empty set comes last
     * as the fallback that matches any state.
     */
    public static ColorStateList createButtonColorStateList(Context context, int baseColor) {
        int[][] stateSets = new int[4][];
        stateSets[0] = ThemeColors.DISABLED_STATE_SET;
        stateSets[1] = ThemeColors.PRESSED_STATE_SET;
        int highlightColor = ThemeColors.getThemeAttrColor(context, R.attr.colorControlHighlight);
        stateSets[2] = ThemeColors.FOCUSED_STATE_SET;
        stateSets[3] = ThemeColors.EMPTY_STATE_SET;
        int[] colors = new int[4];
        colors[0] = ThemeColors.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal);
        // Pressed and focused share one color: the theme's highlight composited over the base
        // color.
        colors[1] = ColorMath.compositeColors(highlightColor, baseColor);
        colors[2] = ColorMath.compositeColors(highlightColor, baseColor);
        colors[3] = baseColor;
        return new ColorStateList(stateSets, colors);
    }

    /**
     * Creates a three-layer rating drawable whose star images are square bitmaps sized by
     * dimension resource i; for example, a dimension that resolves to 24 pixels gives 24x24
     * bitmaps. The layers get the standard background, secondaryProgress and progress ids so they
     * can be found by id.
     */
    public static LayerDrawable createRatingStarDrawable(DrawableManager drawableManager, Context context, int i) {
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(i);
        Drawable starDrawable = drawableManager.getDrawable(context, R.drawable.abc_star_black_48dp);
        Drawable halfStarDrawable = drawableManager.getDrawable(context, R.drawable.abc_star_half_black_48dp);
        BitmapDrawable bitmapDrawable;
        BitmapDrawable tiledDrawable;
        // A BitmapDrawable whose intrinsic size already matches is reused as is. Anything else,
        // including a bitmap of a different size, is rasterized below.
        if (starDrawable instanceof BitmapDrawable && starDrawable.getIntrinsicWidth() == dimensionPixelSize && starDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            bitmapDrawable = (BitmapDrawable) starDrawable;
            // The tiled layer wraps the same bitmap in its own BitmapDrawable, so setting a repeat
            // tile mode on it leaves the background layer untouched.
            tiledDrawable = new BitmapDrawable(bitmapDrawable.getBitmap());
        } else {
            // Draws the star into a new ARGB_8888 square, which keeps alpha, and shares that
            // bitmap between the background and tiled layers.
            Bitmap createBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            starDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            starDrawable.draw(canvas);
            bitmapDrawable = new BitmapDrawable(createBitmap);
            tiledDrawable = new BitmapDrawable(createBitmap);
        }
        tiledDrawable.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable halfStarBitmapDrawable;
        if (halfStarDrawable instanceof BitmapDrawable && halfStarDrawable.getIntrinsicWidth() == dimensionPixelSize && halfStarDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            halfStarBitmapDrawable = (BitmapDrawable) halfStarDrawable;
        } else {
            Bitmap halfStarBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas halfStarCanvas = new Canvas(halfStarBitmap);
            halfStarDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            halfStarDrawable.draw(halfStarCanvas);
            halfStarBitmapDrawable = new BitmapDrawable(halfStarBitmap);
        }
        // Layer order matters: index 0 is the full star, 1 the half star and 2 the tiled star,
        // matching the setId calls below.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable, halfStarBitmapDrawable, tiledDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Tints the drawable with a PorterDuff color filter for color i; a null mode falls back to
     * DrawableTintManager.DEFAULT_MODE.
     */
    public static void applyTintFilter(Drawable drawable, int i, PorterDuff.Mode mode) {
        int[] iArr = DrawableStateSets.STATE_SET;
        // mutate() gives this drawable its own state, so the filter does not spread to other
        // drawables loaded from the same resource.
        drawable = drawable.mutate();
        if (mode == null) {
            mode = DrawableTintManager.DEFAULT_MODE;
        }
        PorterDuffColorFilter filter;
        // The filter lookup runs under the DrawableTintManager class lock, so concurrent lookups run one
        // at a time.
        synchronized (DrawableTintManager.class) {
            filter = DrawableManager.getPorterDuffColorFilter(i, mode);
        }
        drawable.setColorFilter(filter);
    }

    /**
     * Requires autoMetadata to hold a HashMap already; otherwise it reports an illegal state. A
     * repeated key replaces the earlier value.
     */
    public void putMetadata(String key, String value) {
        HashMap hashMap = (HashMap) this.autoMetadata;
        if (hashMap != null) {
            hashMap.put(key, value);
            return;
        }
        ErrorReporter.failCheck("Property \"autoMetadata\" has not been set");
    }

    /**
     * Appends the name of each missing required property with a leading space. A builder lacking
     * encodedPayload and autoMetadata therefore fails with "Missing required properties:
     * encodedPayload autoMetadata". eventCode is not checked and may stay null.
     */
    public TransportEvent build() {
        String missing = this.transportName == null ? " transportName" : "";
        if (this.encodedPayload == null) {
            missing = missing.concat(" encodedPayload");
        }
        if (this.eventMillis == null) {
            missing = missing.concat(" eventMillis");
        }
        if (this.uptimeMillis == null) {
            missing = missing.concat(" uptimeMillis");
        }
        if (this.autoMetadata == null) {
            missing = missing.concat(" autoMetadata");
        }
        if (missing.isEmpty()) {
            return new TransportEvent((String) this.transportName, (Integer) this.eventCode, (EncodedEventPayload) this.encodedPayload, (Long) this.eventMillis, (Long) this.uptimeMillis, (HashMap) this.autoMetadata);
        }
        ErrorReporter.failCheck("Missing required properties:".concat(missing));
        return null;
    }

    // once the channel is closed, hands everything still queued to the callback
    public void drainPending(Throwable th) {
        TaskQueue taskQueue = (TaskQueue) this.autoMetadata;
        EventChannel channel = (EventChannel) this.uptimeMillis;
        // Nothing is drained unless close reports success for this cause.
        if (channel.close(th, false)) {
            // Polls until the ChannelClosed marker appears; each element passes through
            // ChannelResults.check before it is queued.
            for (Object element = channel.poll(); !(element instanceof ChannelClosed); element = channel.poll()) {
                ChannelResults.check(element);
                taskQueue.addLast(element);
            }
            // The callback runs only when something is queued. It receives a copy, so the clear
            // that follows does not empty the list it was given.
            if (!taskQueue.isEmpty()) {
                ((CallbackFunction) this.eventCode).invoke(new ArrayList(taskQueue));
                taskQueue.clear();
            }
        }
    }

    /**
     * Returns the tint list for a drawable resource id, or null when no rule covers it. The checks
     * run in a fixed order and the first match wins, so an id that appears in both a named case
     * and one of the arrays uses the named case.
     */
    public ColorStateList getTintList(Context context, int i) {
        if (i == R.drawable.abc_edit_text_material) {
            return ResourceColorLoader.loadColorStateList(context, R.color.abc_tint_edittext);
        }
        if (i == R.drawable.abc_switch_track_mtrl_alpha) {
            return ResourceColorLoader.loadColorStateList(context, R.color.abc_tint_switch_track);
        }
        if (i == R.drawable.abc_switch_thumb_material) {
            int[][] iArr = new int[3][];
            int[] iArr2 = new int[3];
            ColorStateList thumbColors = ThemeColors.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
            // A missing or stateless thumb color list is rebuilt from theme attributes. A stateful
            // one keeps its own disabled and default colors, and only the checked color comes from
            // colorControlActivated.
            if (thumbColors == null || !thumbColors.isStateful()) {
                iArr[0] = ThemeColors.DISABLED_STATE_SET;
                iArr2[0] = ThemeColors.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
                iArr[1] = ThemeColors.CHECKED_STATE_SET;
                iArr2[1] = ThemeColors.getThemeAttrColor(context, R.attr.colorControlActivated);
                iArr[2] = ThemeColors.EMPTY_STATE_SET;
                iArr2[2] = ThemeColors.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
            } else {
                iArr[0] = ThemeColors.DISABLED_STATE_SET;
                iArr2[0] = thumbColors.getColorForState(iArr[0], 0);
                iArr[1] = ThemeColors.CHECKED_STATE_SET;
                iArr2[1] = ThemeColors.getThemeAttrColor(context, R.attr.colorControlActivated);
                iArr[2] = ThemeColors.EMPTY_STATE_SET;
                iArr2[2] = thumbColors.getDefaultColor();
            }
            return new ColorStateList(iArr, iArr2);
        }
        if (i == R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonColorStateList(context, ThemeColors.getThemeAttrColor(context, R.attr.colorButtonNormal));
        }
        if (i == R.drawable.abc_btn_borderless_material) {
            return createButtonColorStateList(context, 0);
        }
        if (i == R.drawable.abc_btn_colored_material) {
            return createButtonColorStateList(context, ThemeColors.getThemeAttrColor(context, R.attr.colorAccent));
        }
        if (i == R.drawable.abc_spinner_mtrl_am_alpha || i == R.drawable.abc_spinner_textfield_background_material) {
            return ResourceColorLoader.loadColorStateList(context, R.color.abc_tint_spinner);
        }
        // The int arrays in eventCode, uptimeMillis and autoMetadata serve as id lists for the
        // control-normal, default and checkable tints, and they are tested in that order.
        if (containsState((int[]) this.eventCode, i)) {
            return ThemeColors.getThemeAttrColorStateList(context, R.attr.colorControlNormal);
        }
        if (containsState((int[]) this.uptimeMillis, i)) {
            return ResourceColorLoader.loadColorStateList(context, R.color.abc_tint_default);
        }
        if (containsState((int[]) this.autoMetadata, i)) {
            return ResourceColorLoader.loadColorStateList(context, R.color.abc_tint_btn_checkable);
        }
        if (i == R.drawable.abc_seekbar_thumb_material) {
            return ResourceColorLoader.loadColorStateList(context, R.color.abc_tint_seek_thumb);
        }
        return null;
    }

    /**
     * Calls get() on six providers in field order, creates a fresh HealthMonitor, and returns a
     * new ComponentHolder holding all seven values, so every call yields a new holder. eventMillis
     * is cast to InstanceProvider like the others.
     */
    @Override // unnamed.InstanceProvider
    public Object get() {
        Context context = (Context) ((InstanceProvider) this.transportName).get();
        BackendRegistry backendRegistry = (BackendRegistry) ((InstanceProvider) this.eventCode).get();
        LocalStore primaryStore = (LocalStore) ((InstanceProvider) this.encodedPayload).get();
        InstanceProvider instanceProvider = (InstanceProvider) ((InstanceProvider) this.eventMillis).get();
        Executor executor = (Executor) ((InstanceProvider) this.uptimeMillis).get();
        LocalStore secondaryStore = (LocalStore) ((InstanceProvider) this.autoMetadata).get();
        HealthMonitor healthMonitor = new HealthMonitor((byte) 12);
        ComponentHolder componentHolder = new ComponentHolder();
        componentHolder.context = context;
        componentHolder.backendRegistry = backendRegistry;
        componentHolder.primaryStore = primaryStore;
        componentHolder.instanceProvider = instanceProvider;
        componentHolder.executor = executor;
        componentHolder.secondaryStore = secondaryStore;
        componentHolder.healthMonitor = healthMonitor;
        return componentHolder;
    }
}
