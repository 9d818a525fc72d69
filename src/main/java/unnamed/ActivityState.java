/*
 * Two-value state, ACTIVE or INACTIVE, with no fields or behaviour.
 */
package unnamed;

public enum ActivityState {

  ACTIVE,

  INACTIVE,
}
