package unnamed;

/** The Android SDK level read reflectively once (null off Android), as the standard library does. */
public final class SdkVersion {
    public static final Integer value;

    static {
        Integer sdk = null;
        try {
            Object field = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (field instanceof Integer) {
                sdk = (Integer) field;
            }
        } catch (Throwable ignored) {
        }
        value = sdk;
    }

    private SdkVersion() {
    }
}
