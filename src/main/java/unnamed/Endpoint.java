/*
 * One end of a surface pair (camera side or media side).
 */
package unnamed;

public interface Endpoint {
}
