/* Options passed through to a camera graph's creation (camera2 pipe integration); a marker here. */
package unnamed;

public final class SessionOptions {
}
