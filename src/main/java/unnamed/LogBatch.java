/*
 * A batch of log requests the transport uploads (lib, datatransport BatchedLogRequest).
 */
package unnamed;

public class LogBatch {
}
