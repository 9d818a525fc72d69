/*
 * Immutable holder that carries a ranked permission, its request target and the callback together
 * as one value.
 */
package unnamed;

public final class RequestBundle {
    public final RankedPermission permission;
    public final RequestTarget target;
    public final RequestCallback callback;

    public RequestBundle(RankedPermission permission, RequestTarget target, RequestCallback callback) {
        this.permission = permission;
        this.target = target;
        this.callback = callback;
    }
}
