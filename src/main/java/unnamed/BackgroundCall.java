/*
 * Work run in the background whose value is posted back.
 */
package unnamed;

public interface BackgroundCall {
    Object call() throws Exception;
}
