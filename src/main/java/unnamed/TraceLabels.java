/*
 * Trace section labels, cut to the 127 characters android.os.Trace accepts.
 */
package unnamed;

public final class TraceLabels {
    private TraceLabels() {
    }

    public static String truncate(String label) {
        return label.length() <= 127 ? label : label.substring(0, 127);
    }
}
