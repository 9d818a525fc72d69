/*
 * Receives reports (lib): the event and report callbacks are optional, so each implementer
 * overrides only those it handles.
 */
package unnamed;

public interface ReportListener {
    default void onEvent(int event) {
    }

    default void onReport(ErrorReporter reporter) {
    }
}
