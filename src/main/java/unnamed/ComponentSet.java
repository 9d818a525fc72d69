package unnamed;

import java.util.Set;

/**
 * A set of component registrations: built from the registrations found for a key, or, with only
 * a kind, as a key or marker of its own (the context KEY, the Defaults entry).
 */
public final class ComponentSet {
    public static final ComponentSet KEY = new ComponentSet((byte) 0);

    public final byte kind;
    public final Set registrations;

    public ComponentSet(byte kind) {
        this.kind = kind;
        this.registrations = null;
    }

    public ComponentSet(Set registrations) {
        this.kind = 4;
        this.registrations = registrations;
    }
}
