/*
 * Holds a pipeline's controller and repository after checking that all four constructor arguments
 * are non-null; the input and dispatcher are checked but not kept.
 */
package unnamed;

public final class PipelineConfig {
    public final PipelineController controller;
    public final PipelineRepository repository;

    public PipelineConfig(PipelineController controller, PipelineInput input, PipelineRepository repository,
            PipelineDispatcher dispatcher) {
        controller.getClass();
        input.getClass();
        repository.getClass();
        dispatcher.getClass();
        this.controller = controller;
        this.repository = repository;
    }
}
