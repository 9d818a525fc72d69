/*
 * The configuration a ReportDispatcher is built with.
 */
package unnamed;

public interface Config {
}
