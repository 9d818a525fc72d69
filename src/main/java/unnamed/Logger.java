/*
 * The logger a ReportDispatcher is given.
 */
package unnamed;

public interface Logger {
}
