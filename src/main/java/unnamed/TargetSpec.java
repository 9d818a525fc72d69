/*
 * Describes the target a TargetHolder keeps.
 */
package unnamed;

public interface TargetSpec {
}
