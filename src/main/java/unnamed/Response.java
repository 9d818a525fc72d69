/*
 * A camera pipeline response handed to a PipelineListener (lib, camera).
 */
package unnamed;

public class Response {
}
