/*
 * Wraps another ProfileProvider and hides qualities that device quirks rule out for this camera.
 * hasProfile first asks the delegate, then maps the numeric quality to a VideoQuality and checks
 * each VideoQualityQuirk. findProfile returns a profile only when hasProfile says yes.
 */
package unnamed;

import androidx.camera.core.internal.compat.quirk.SurfaceProcessingQuirk;
import androidx.camera.video.internal.compat.quirk.VideoQualityQuirk;

import java.util.ArrayList;
import java.util.HashMap;

public final class VideoQualityFilter implements ProfileProvider {

    /**
     * Maps numeric quality codes to VideoQuality levels; it is filled once in the static block and
     * only read afterwards.
     */
    public static final HashMap QUALITY_MAP = new HashMap();
    public final CameraCapability device;
    public final ProfileProvider delegate;
    public final ServiceInstance quirks;


    @Override
    public final EncoderProfile findProfile(int quality) {
        // Returns null when hasProfile is false, even if the delegate has a profile for that
        // quality.
        return !this.hasProfile(quality) ? null : this.delegate.findProfile(quality);
    }


    @Override
    public final boolean hasProfile(int quality) {
        if (this.delegate.hasProfile(quality)) {
            VideoQuality level = (VideoQuality) QUALITY_MAP.get(quality);
            // Qualities not in the map, such as 2, pass whenever the delegate has them. Example: 8
            // maps to UHD; if one quirk rejects UHD for this device and is not a surface
            // processing quirk whose c() returns true, the result is false.
            if (level != null) {
                ArrayList list = this.quirks.getAll(VideoQualityQuirk.class);
                int size = list.size();
                for (int index = 0; index < size; index++) {
                    VideoQualityQuirk quirk = (VideoQualityQuirk) list.get(index);
                    // A quirk that rejects this quality turns it off unless surface processing works around it.
                    if (quirk != null && quirk.b(this.device, level)
                            && !(quirk instanceof SurfaceProcessingQuirk && ((SurfaceProcessingQuirk) quirk).c())) {
                        return false;
                    }
                }
                return true;
            }
            return true;
        }
        return false;
    }


    public VideoQualityFilter(CameraCapability device, ProfileProvider delegate, ServiceInstance quirks) {
        super();
        this.delegate = delegate;
        this.device = device;
        this.quirks = quirks;
    }

    static {
        QUALITY_MAP.put(1, VideoQuality.HIGHEST);
        QUALITY_MAP.put(8, VideoQuality.UHD);
        QUALITY_MAP.put(6, VideoQuality.FHD);
        QUALITY_MAP.put(5, VideoQuality.HD);
        QUALITY_MAP.put(4, VideoQuality.SD);
        QUALITY_MAP.put(0, VideoQuality.LOWEST);
    }
}
