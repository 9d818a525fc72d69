/*
 * The job whose timeout cancelled a task (carried by TaskCancelledException).
 */
package unnamed;

public interface TimeoutCoroutine {
}
