package unnamed;

/**
 * Builds the protobuf field descriptors of an encoder: bind sets the annotation type of a value,
 * nest puts it under a field number, register ends the chain.
 */
public final class Registry2 {
    private Registry2() {
    }

    public static Object bind(Class annotationType, Object value) {
        return value;
    }

    public static Object nest(Object value, int tag) {
        return value;
    }

    public static void register(Object descriptor) {
    }

    /** Name of a video encoder session state kept as a 1-based ordinal (CameraX VideoEncoderState). */
    public static String stateName(int state) {
        String[] names = {"NOT_INITIALIZED", "INITIALIZING", "PENDING_RELEASE", "READY", "RELEASED"};
        return state >= 1 && state <= names.length ? names[state - 1] : String.valueOf(state);
    }
}
