/*
 * Value that holds an HTTP method, a path and body bytes, with a string form that prints the body
 * bytes one by one.
 */
package unnamed;

import java.util.Arrays;

public final class HttpRequest {
    public final String method;
    public final String path;
    public final byte[] body;

    public HttpRequest(byte[] body, String method, String path) {
        // Only method is null-checked here.
        method.getClass();
        this.method = method;
        this.path = path;
        this.body = body;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof HttpRequest) {
                HttpRequest httpRequest = (HttpRequest) obj;
                if (Objects2.areEqual(this.method, httpRequest.method) && this.path.equals(httpRequest.path) && Arrays.equals(this.body, httpRequest.body)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Uses the 31-based combination: method hash times 31, plus path hash, all times 31, plus
        // the hash of the body's contents.
        return Arrays.hashCode(this.body) + ((this.path.hashCode() + (this.method.hashCode() * 31)) * 31);
    }

    public final String toString() {
        return "HttpRequest(method=" + this.method + ", path=" + this.path + ", body=" + Arrays.toString(this.body) + ")";
    }
}
