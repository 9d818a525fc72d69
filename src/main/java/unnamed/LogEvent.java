/*
 * Base of the log upload request values.
 */
package unnamed;

public abstract class LogEvent {
}
