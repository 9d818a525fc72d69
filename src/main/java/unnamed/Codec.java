/*
 * The capture session a request runs in, and the id a request is reported under.
 */
package unnamed;

public class Codec {
    /** The id callbacks receive for a request: the request object's own hash. */
    public static int requestId(Request request) {
        return request.hashCode();
    }
}
