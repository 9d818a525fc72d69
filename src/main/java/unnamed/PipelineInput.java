/*
 * The input of a camera pipeline.
 */
package unnamed;

public interface PipelineInput {
}
