/*
 * A running job whose value can be read once it has completed (kotlinx Deferred.getCompleted).
 */
package unnamed;

public interface JobSource {
    Object result();
}
