/*
 * A registration handed to a gate's target or carried by a surface request (lib, camera).
 */
package unnamed;

public class Registration {
}
