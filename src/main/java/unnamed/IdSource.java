/*
 * Source of the ids AllowedSet accepts; it names none.
 */
package unnamed;

public final class IdSource {
    public static final IdSource INSTANCE = new IdSource();

    public String[] ids() {
        return new String[0];
    }
}
