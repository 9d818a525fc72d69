/*
 * A function of one argument applied when a job step completes (Guava Function / AsyncFunction).
 */
package unnamed;

public interface JobFunction {
    Object apply(Object value);
}
