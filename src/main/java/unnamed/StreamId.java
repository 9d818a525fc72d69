/*
 * Value wrapper for an int stream id. Equality and the hash use only the number, and toString
 * builds its text from the number and the Stream- prefix via Exceptions.prefixed.
 */
package unnamed;

public final class StreamId {
    public final int streamId;

    public StreamId(int i) {
        this.streamId = i;
    }

    public static String streamName(int i) {
        return Exceptions.prefixed(i, "Stream-");
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof StreamId) && this.streamId == ((StreamId) obj).streamId;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.streamId);
    }

    @Override
    public final String toString() {
        return streamName(this.streamId);
    }
}
