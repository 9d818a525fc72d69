/*
 * Creation extras with no entries (androidx CreationExtras.Empty).
 */
package unnamed;

public final class EmptyExtras extends MapBase {
    public static final EmptyExtras INSTANCE = new EmptyExtras();

    private EmptyExtras() {
        super((byte) 0);
    }
}
