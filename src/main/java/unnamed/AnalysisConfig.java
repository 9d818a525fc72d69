/*
 * The options of an image analysis use case (CameraX ImageAnalysisConfig).
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class AnalysisConfig {
    public static final String OUTPUT_FORMAT = "camerax.core.imageAnalysis.outputImageFormat";
    public final Map options = new HashMap();

    public Object getOption(String key, Object defaultValue) {
        Object value = options.get(key);
        return value == null ? defaultValue : value;
    }
}
