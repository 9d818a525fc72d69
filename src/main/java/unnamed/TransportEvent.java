/*
 * An event for the logging transport. The two-argument form is what a client sends (payload and
 * priority); the six-argument form is the event as the runtime stores it, with its transport name,
 * optional code, encoded payload, both clock readings and metadata.
 */
package unnamed;

import java.util.Map;

public final class TransportEvent {
    public final byte[] data;
    public final Object priority;
    public final String transportName;
    public final Integer eventCode;
    public final EncodedEventPayload encodedPayload;
    public final Long eventMillis;
    public final Long uptimeMillis;
    public final Map autoMetadata;

    public TransportEvent(byte[] data, Object priority) {
        this.data = data;
        this.priority = priority;
        this.transportName = null;
        this.eventCode = null;
        this.encodedPayload = null;
        this.eventMillis = null;
        this.uptimeMillis = null;
        this.autoMetadata = null;
    }

    public TransportEvent(String transportName, Integer eventCode, EncodedEventPayload encodedPayload, Long eventMillis, Long uptimeMillis, Map autoMetadata) {
        this.data = null;
        this.priority = null;
        this.transportName = transportName;
        this.eventCode = eventCode;
        this.encodedPayload = encodedPayload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.autoMetadata = autoMetadata;
    }
}
