/*
 * Serializable base for bound references that stores the receiver, owner class, name and
 * signature. Subclasses use these fields for equality. The reflected field is transient, so the
 * cached value is not serialized.
 */
package unnamed;

import java.io.Serializable;

public abstract class BoundReference implements Reflectable, Serializable {
    public transient Reflectable reflected;
    public final Object receiver;
    public final Class ownerClass;
    public final String name;
    public final String signature;
    public final boolean isTopLevel;

    public BoundReference(Object receiver, Class ownerClass, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.ownerClass = ownerClass;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    /**
     * Top-level references report a package reference built from the owner class; all others
     * report the resolved class.
     */
    public final DeclarationContainer getOwner() {
        Class owner = this.ownerClass;
        if (this.isTopLevel) {
            return new PackageRef(owner);
        }
        return ReflectionHolder.kotlinClassOf(owner);
    }
}
