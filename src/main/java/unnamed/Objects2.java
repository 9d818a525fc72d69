/*
 * Null-safe equality and the "lateinit property not initialized" failure the app's Kotlin-compiled
 * code calls (kotlin.jvm.internal.Intrinsics).
 */
package unnamed;

public final class Objects2 {
    private Objects2() {
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static void throwUninitialized(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }
}
