/*
 * One capture's config: target surfaces, options, template type, callbacks and tags.
 */
package unnamed;

import java.util.List;

/**
 * Fields keep the passed lists and bundles as they are, without copies; CaptureRequestBuilder
 * starts templateType at -1 until one is set.
 */
public final class CaptureConfig {
    public final List surfaces;
    public final OptionsBundle options;
    public final int templateType;
    public final List callbacks;
    public final TagBundle tagBundle;

    public CaptureConfig(List surfaces, OptionsBundle options, int templateType, List callbacks, TagBundle tagBundle) {
        this.surfaces = surfaces;
        this.options = options;
        this.templateType = templateType;
        this.callbacks = callbacks;
        this.tagBundle = tagBundle;
    }
}
