/*
 * Groups the per-type operations that generic message code calls. Most methods take the message as
 * a plain Object, so an implementation must only be given messages of the type it handles.
 */
package unnamed;

/** Schema-specific operations for messages. */
public interface MessageSchema {
    /**
     * Returns whether two messages are equal.
     */
    boolean isEqual(AbstractMessage first, AbstractMessage second);

    /**
     * Merges {@code source} message into {@code target} message.
     *
     * @param source   the source message to copy from.
     * @param target the target message to copy into.
     */
    void mergeFrom(Object target, Object source);

    /** Whether the message is initialized. */
    boolean isInitialized(Object message);

    /** Makes the message immutable. */
    void makeImmutable(Object message);

    /**
     * Write all fields of {@code message} to {@code output}.
     *
     * @param message the message whose fields are to be written to {@code output}.
     * @param output  the output to receive the message.
     */
    void writeTo(Object message, MultiRoleWrapper output);

    /**
     * Parse all fields from {@code data} and store values in {@code message}.
     *
     * @param message the message object to store the parsed field data.
     * @param data Input bytes
     * @param position Read from
     * @param limit To read to
     * @param state parsing state
     * @throws ParseException
     */
    void mergeFromBytes(Object message, byte[] data, int position, int limit, ScanState state)
            throws ParseException;

    /** Create a new instance of the message type. */
    Object newInstance();

    /**
     * Takes the message typed as AbstractMessage, unlike the Object-typed methods above.
     */
    int getSerializedSize(AbstractMessage message);

    /**
     * Takes the unknown-field set as an AbstractCachedSize instead of a whole message.
     */
    int getUnknownFieldsSize(AbstractCachedSize unknownFields);
}
