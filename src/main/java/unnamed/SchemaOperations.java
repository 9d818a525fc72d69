/*
 * The per-type schema operations of the message runtime.
 */
package unnamed;

/**
 * Operations the message runtime runs for one message type: building, merging from another message
 * or a byte range, writing, sizing, hashing, comparing, checking initialization and freezing.
 */
public interface SchemaOperations {
    void makeImmutable(Object message);

    int getSerializedSize(MessageLite message);

    void mergeFrom(Object message, Object other);

    int hashCode(AbstractMessage message);

    void writeTo(Object message, MultiRoleWrapper writer);

    Object newInstance();

    boolean equals(AbstractMessage message, AbstractMessage other);

    void mergeFromBytes(Object message, byte[] data, int position, int limit, ScanState registers) throws ParseException;

    boolean isInitialized(Object message);
}
