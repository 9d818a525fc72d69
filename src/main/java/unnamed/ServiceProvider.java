/*
 * Provides the services a ReportDispatcher reports on.
 */
package unnamed;

public interface ServiceProvider {
}
