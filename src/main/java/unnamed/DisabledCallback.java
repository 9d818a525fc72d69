/*
 * A capture callback that is never told of events; fan-outs leave it out.
 */
package unnamed;

public class DisabledCallback extends CaptureCallback {
}
