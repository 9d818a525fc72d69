/*
 * The encoder settings of one video quality.
 */
package unnamed;

public interface EncoderProfile {
}
