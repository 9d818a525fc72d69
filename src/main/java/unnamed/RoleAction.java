/*
 * Small multi-role object (lib): kind 20 wraps a web message port received with a message
 * (androidx.webkit WebMessagePortImpl, target); kind 8 is the encoder's termination callback,
 * which needs no further step here.
 */
package unnamed;

public final class RoleAction implements FutureResultCallback {
    public final byte kind;
    public final Object owner;
    public Object target;

    public RoleAction(Object owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public RoleAction(byte kind, boolean unused) {
        this.kind = kind;
        this.owner = null;
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailure(Throwable error) {
    }
}
