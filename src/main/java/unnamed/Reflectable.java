/*
 * Marker for a reflectable Kotlin element (KCallable).
 */
package unnamed;

public interface Reflectable {
}
