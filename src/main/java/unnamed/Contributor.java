/*
 * A contribution to a dagger set (lib, logging transport / Play services).
 */
package unnamed;

public interface Contributor {
}
