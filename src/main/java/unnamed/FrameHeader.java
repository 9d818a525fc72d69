/*
 * Header of one camera frame handed to a PipelineListener (lib, camera).
 */
package unnamed;

public class FrameHeader {
}
