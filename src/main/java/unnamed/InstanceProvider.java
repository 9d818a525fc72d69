/*
 * Supplies an instance on each get (javax.inject Provider).
 */
package unnamed;

public interface InstanceProvider {
    Object get();
}
