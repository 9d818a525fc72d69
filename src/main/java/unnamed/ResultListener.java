/*
 * Single-method callback that receives a TaskSource through onResult.
 */
package unnamed;

public interface ResultListener {
    void onResult(TaskSource taskSource);
}
