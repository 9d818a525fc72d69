/*
 * The per-type schema operations of the message runtime: a makes a message immutable, b sizes it,
 * c merges, d hashes, e writes, f makes an instance, g compares, h parses, i checks initialization.
 */
package unnamed;

public interface be1 {
    void a(Object message);

    int b(MessageLite message);

    void c(Object message, Object other);

    int d(AbstractMessage message);

    void e(Object message, MultiRoleWrapper writer);

    Object f();

    boolean g(AbstractMessage message, AbstractMessage other);

    void h(Object message, byte[] data, int position, int limit, ScanState registers) throws ParseException;

    boolean i(Object message);
}
