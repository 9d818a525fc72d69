/*
 * Forwards a source's values to an owner (lib, androidx.lifecycle); kind 2.
 */
package unnamed;

public final class ForwardingObserver implements ValueObserver {
    public final Owner owner;
    public final byte kind;

    public ForwardingObserver(Owner owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        owner.invoke(value);
    }
}
