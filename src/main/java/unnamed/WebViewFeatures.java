/*
 * The WebView features the app asks about (androidx.webkit's WebViewFeature and
 * WebViewFeatureInternal).
 */
package unnamed;

public final class WebViewFeatures {
    public static final FeatureFlag startSafeBrowsing = new FeatureFlag("START_SAFE_BROWSING", "START_SAFE_BROWSING", 27);
    public static final FeatureFlag webMessageListener = new FeatureFlag("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_LISTENER", -1);
    public static final FeatureFlag messagePayload = new FeatureFlag("WEB_MESSAGE_ARRAY_BUFFER", "WEB_MESSAGE_ARRAY_BUFFER", -1);
    public static final FeatureFlag providerCache = new FeatureFlag("CACHE_PROVIDER", "CACHE_PROVIDER", -1);
    /**
     * The lookup set for isSupported; a flag left out of this array is reported as unknown even
     * though its constant exists.
     */
    public static final FeatureFlag[] ALL = {startSafeBrowsing, webMessageListener, messagePayload, providerCache};

    private WebViewFeatures() {
    }

    /**
     * Searches by exact, case-sensitive name, and the first match decides the answer; a name that
     * matches no flag throws instead of returning false, so callers must pass a known feature
     * string.
     */
    public static boolean isSupported(String feature) {
        for (FeatureFlag flag : ALL) {
            if (flag.name.equals(feature)) {
                return flag.isSupported();
            }
        }
        throw new RuntimeException("Unknown feature " + feature);
    }
}
