/*
 * Fills a CaptureRequestBuilder from a CameraConfig. It starts from the config's default
 * CaptureConfig when one is set. Explicit template type and capture callback options then override
 * or add to that default. Finally every option the config holds is added. The shared INSTANCE
 * keeps no state, so it can serve any number of calls.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CaptureConfigBuilder {

    public static final CaptureConfigBuilder INSTANCE = new CaptureConfigBuilder();

    public void applyOptions(CameraConfig config, CaptureRequestBuilder builder) {
        CaptureConfig defaultConfig =
                (CaptureConfig) config.retrieveOption(ImageCaptureOptions.DEFAULT_CAPTURE_CONFIG, null);
        // Stays empty when there is no default config, so the builder's options then start empty.
        OptionsBundle options = OptionsBundle.EMPTY;

        // Builds an empty capture config whose result is not used.
        HashSet emptySurfaces = new HashSet<>();
        MutableOptions emptyOptions = MutableOptions.create();
        ArrayList emptyCallbacks = new ArrayList<>();
        MutableTags emptyTags = MutableTags.create();
        ArrayList surfaceList = new ArrayList<>(emptySurfaces);
        OptionsBundle optionsBundle = OptionsBundle.from(emptyOptions);
        ArrayList callbackList = new ArrayList<>(emptyCallbacks);
        ArrayMap tagMap = new ArrayMap<>();
        ArrayMap tags = emptyTags.tags;
        for (String key : (Set<String>) tags.keySet()) {
            tagMap.put(key, tags.get(key));
        }
        TagBundle tagBundle = new TagBundle(tagMap);
        new CaptureConfig(surfaceList, optionsBundle, -1, callbackList, tagBundle);

        int templateType;
        if (defaultConfig != null) {
            templateType = defaultConfig.templateType;
            builder.addCallbacks(defaultConfig.callbacks);
            options = defaultConfig.options;
            TagBundle defaultTags = defaultConfig.tagBundle;
            ((MutableTags) builder.mutableTags).tags.putAll((Map) defaultTags.tags);
            Iterable surfaces = Collections.unmodifiableList(defaultConfig.surfaces);
            for (DeferredSurface surface : (Iterable<DeferredSurface>) surfaces) {
                ((HashSet) builder.surfaces).add(surface);
            }
        } else {
            templateType = -1;
        }
        builder.options = MutableOptions.copyOf(options);
        // The option wins over the default's template type. Example: a default of 1 with
        // TEMPLATE_TYPE set to 3 gives 3, and no default with no option gives -1.
        Object value = config.retrieveOption(CaptureOptionKeys.TEMPLATE_TYPE, templateType);
        builder.templateType = ((Number) value).intValue();
        CameraCaptureSession.CaptureCallback captureCallback =
                (CameraCaptureSession.CaptureCallback) config.retrieveOption(CaptureOptionKeys.CAPTURE_CALLBACK, null);
        if (captureCallback != null) {
            // The camera2 callback is wrapped so it can sit alongside the builder's other
            // callbacks.
            builder.addCallback(new CaptureCallbackAdapter(captureCallback));
        }

        OptionsCollector collector = new OptionsCollector((byte) 1);
        // Copies every option found in config into the collector, then adds them as one bundle on
        // top of the base options set above.
        config.findOptions(new OptionCopier(collector, config, (byte) 0));
        OptionsBundle collected = OptionsBundle.from(collector.collected);
        builder.addOptions(new ObjectHolder(collected, (byte) 3));
    }
}
