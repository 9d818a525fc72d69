/*
 * The storage a ReportDispatcher is given.
 */
package unnamed;

public interface Storage {
}
