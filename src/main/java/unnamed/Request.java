/*
 * A camera pipeline request handed to a PipelineListener or a capture callback (lib, camera).
 */
package unnamed;

public class Request {
}
