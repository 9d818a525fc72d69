/*
 * Formats a mode as text, for example 3 becomes OperatingMode(mode=3).
 */
package unnamed;

public abstract class OperatingModeFormatter {
    public static String describe(int mode) {
        return "OperatingMode(mode=" + mode + ")";
    }
}
