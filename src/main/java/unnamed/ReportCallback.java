/*
 * What a ReportDispatcher reports to.
 */
package unnamed;

public interface ReportCallback {
}
