/*
 * Color arithmetic (ColorUtils).
 */
package unnamed;

import android.graphics.Color;

public abstract class ColorMath {
    /** Composites foreground over background by the foreground's alpha. */
    public static int compositeColors(int foreground, int background) {
        int bgAlpha = Color.alpha(background);
        int fgAlpha = Color.alpha(foreground);
        // Combined alpha: e.g. a foreground alpha of 128 over a background alpha of 255 gives 255,
        // and both at 0 gives 0.
        int alpha = 0xFF - ((0xFF - bgAlpha) * (0xFF - fgAlpha)) / 0xFF;
        int red = composite(Color.red(foreground), fgAlpha, Color.red(background), bgAlpha, alpha);
        int green = composite(Color.green(foreground), fgAlpha, Color.green(background), bgAlpha, alpha);
        int blue = composite(Color.blue(foreground), fgAlpha, Color.blue(background), bgAlpha, alpha);
        return Color.argb(alpha, red, green, blue);
    }

    private static int composite(int fg, int fgAlpha, int bg, int bgAlpha, int alpha) {
        // Both inputs fully transparent; returning 0 avoids a division by zero below.
        if (alpha == 0) {
            return 0;
        }
        // Weights each channel by its alpha share, with integer division; e.g. red 255 at alpha
        // 128 over red 0 at alpha 255 gives 255*255*128/(255*255) = 128.
        return (0xFF * fg * fgAlpha + bg * bgAlpha * (0xFF - fgAlpha)) / (alpha * 0xFF);
    }
}
