/*
 * The receiver of a bound property reference.
 */
package unnamed;

public interface NamedReceiver {
}
