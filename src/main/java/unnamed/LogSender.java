/*
 * Sends one telemetry record.
 */
package unnamed;

public interface LogSender {
    void send(LogRecord record);
}
