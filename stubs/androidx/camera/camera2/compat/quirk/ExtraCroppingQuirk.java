/*
 * Stand-in for CameraX's ExtraCroppingQuirk, not the real library code: only the member the app
 * reads, the map of affected device models to their SDK ranges (empty here).
 */
package androidx.camera.camera2.compat.quirk;

import java.util.LinkedHashMap;

public class ExtraCroppingQuirk {
    public static final LinkedHashMap SAMSUNG_DISTORTION_MODELS_TO_API_LEVEL_MAP = new LinkedHashMap();
}
