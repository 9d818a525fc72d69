/*
 * Something that can be completed once with a value.
 */
package unnamed;

public interface Completion {
    boolean complete(Object value);
}
