/*
 * Keeps the state of a camera pipeline.
 */
package unnamed;

public interface PipelineRepository {
}
