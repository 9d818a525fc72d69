/*
 * Holds two metadata keys, each built from a string name and a class holder: one for
 * a TagBundle and one for an Integer.
 */
package unnamed;

import java.util.HashMap;

public abstract class CameraTags {
    public static final MetadataKey TAG_BUNDLE_KEY;
    public static final MetadataKey USE_CASE_STATE_KEY;

    static {
        // Reading the registry initialises MetadataKey before the keys are created.
        HashMap registry = MetadataKey.registry;
        TAG_BUNDLE_KEY = new MetadataKey("camerax.tag_bundle", ReflectionHolder.kotlinClassOf(TagBundle.class));
        USE_CASE_STATE_KEY = new MetadataKey("use_case_camera_state.tag", ReflectionHolder.kotlinClassOf(Integer.class));
    }
}
