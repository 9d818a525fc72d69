/*
 * A stand-in for the printer vendor library's SystemPropertyUtil, not the real code: reads an
 * Android system property through the platform's hidden SystemProperties class.
 */
package com.sunmi.peripheral.printer;

public final class SystemPropertyUtil {
    private SystemPropertyUtil() {
    }

    public static String getProperty(String key, String defaultValue) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
            return value == null ? defaultValue : (String) value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
