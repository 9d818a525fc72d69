/*
 * A clock that reports a time in milliseconds.
 */
package unnamed;

public interface TimeSource {
    long getTime();
}
