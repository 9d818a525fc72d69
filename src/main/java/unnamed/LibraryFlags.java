/*
 * Library-wide flags.
 */
package unnamed;

/**
 * A holder for one static int, flags, that any code may read or set.
 */
public abstract class LibraryFlags {
    public static int flags;
}
