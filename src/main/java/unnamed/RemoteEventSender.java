/*
 * Sends encoded log records through one of two lazily created transports. The config's
 * useProtoFormat flag picks the transport, and a high-priority record is sent at a higher
 * priority.
 */
package unnamed;

import android.content.Context;

public final class RemoteEventSender implements LogSender {
    public final LoggingOptions config;
    public LazySupplier jsonSerializer;
    public final LazySupplier defaultSerializer;

    public RemoteEventSender(Context context, LoggingOptions config) {
        super();

        this.config = config;

        CctDestination destination = CctDestination.INSTANCE;
        // initialize must run with the context before getInstance is called here.
        TransportRuntime.initialize(context);

        TransportFactory factory = TransportRuntime.getInstance().newFactory(destination);
        // The JSON transport is made only when the destination lists json among its supported
        // encodings; otherwise the field stays null.
        if (CctDestination.SUPPORTED_ENCODINGS.contains(new Encoding("json"))) {
            TransportSupplier supplier = new TransportSupplier(factory, (byte) 2);
            this.jsonSerializer = new LazySupplier(supplier);
        }

        TransportSupplier supplier = new TransportSupplier(factory, (byte) 3);
        this.defaultSerializer = new LazySupplier(supplier);
    }

    @Override
    public void send(LogRecord o) {
        int arePerformanceEventsEnabled = this.config.useProtoFormat ? 1 : 0;
        Priority priority = Priority.VERY_LOW;
        boolean eventSamplingEnabled = o.highPriority;

        // A false flag uses the JSON transport and drops the record if that transport was never
        // created, while a true flag uses the default transport.
        if (arePerformanceEventsEnabled == 0) {
            LazySupplier jsonSerializer = this.jsonSerializer;

            if (jsonSerializer == null) {
                return;
            }

            Transport transport = (Transport) jsonSerializer.get();
            // Priority stays VERY_LOW unless the record is high priority, in which case it becomes
            // DEFAULT.
            if (eventSamplingEnabled) {
                priority = Priority.DEFAULT;
            }

            // The record encodes itself with the same 0 or 1 that chose the transport.
            byte[] data = o.encode(arePerformanceEventsEnabled);
            transport.send(new TransportEvent(data, priority));
        } else {
            Transport transport = (Transport) this.defaultSerializer.get();
            if (eventSamplingEnabled) {
                priority = Priority.DEFAULT;
            }

            byte[] data = o.encode(arePerformanceEventsEnabled);
            transport.send(new TransportEvent(data, priority));
        }

        return;
    }
}
