/*
 * One telemetry record: the event details, the system info filled in before sending, and whether
 * it goes at high priority.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

public final class LogRecord {
    public Object details;
    public Object systemInfo;
    public final boolean highPriority;

    public LogRecord(Object details, boolean highPriority) {
        this.details = details;
        this.highPriority = highPriority;
    }

    /** The record's bytes; format 1 asks for proto, 0 for json (this record has one text form). */
    public final byte[] encode(int format) {
        return ("{\"systemInfo\":\"" + this.systemInfo + "\",\"details\":\"" + this.details + "\"}").getBytes(StandardCharsets.UTF_8);
    }
}
