/*
 * Stages of an ML Kit usage event.
 */
package unnamed;

public enum EventStage {
    INPUT_IMAGE_CONSTRUCTION
}
