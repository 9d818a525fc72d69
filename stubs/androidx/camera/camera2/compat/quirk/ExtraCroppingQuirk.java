/*
 * Stand-in for CameraX's ExtraCroppingQuirk (obfuscated), not the real library code: only the
 * member the app reads, `a`, the map of affected device models to their SDK ranges (empty here).
 */
package androidx.camera.camera2.compat.quirk;

import java.util.LinkedHashMap;

public class ExtraCroppingQuirk {
    public static final LinkedHashMap a = new LinkedHashMap();
}
