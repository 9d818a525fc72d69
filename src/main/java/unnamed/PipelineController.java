/*
 * Controls a camera pipeline.
 */
package unnamed;

public interface PipelineController {
}
