/*
 * How telemetry records are sent: as proto bytes or, when useProtoFormat is false, as json.
 */
package unnamed;

public final class LoggingOptions {
    public final boolean useProtoFormat;

    public LoggingOptions(boolean useProtoFormat) {
        this.useProtoFormat = useProtoFormat;
    }
}
