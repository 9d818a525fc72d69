/*
 * The clock a ReportDispatcher is given.
 */
package unnamed;

public interface Timer {
}
