/*
 * The buffer size of a BUFFERED channel: the system property, else 64.
 */
package unnamed;

public abstract class DefaultCapacity {
    public static final int value = SystemProps.intProperty("kotlinx.coroutines.channels.defaultBuffer", 64);
}
