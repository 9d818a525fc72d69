/*
 * The dispatcher a camera pipeline runs on.
 */
package unnamed;

public interface PipelineDispatcher {
}
