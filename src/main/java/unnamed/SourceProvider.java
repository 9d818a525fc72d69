/*
 * The source of a ReportDispatcher's data.
 */
package unnamed;

public interface SourceProvider {
}
