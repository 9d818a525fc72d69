/*
 * Bound property reference whose invoke returns the simple class name of its receiver. equals
 * compares owner, name, signature and receiver. hashCode uses only owner, name and signature, so
 * equal references still hash alike. toString delegates to whatever unwrap returns when that is a
 * different object, and otherwise prints the property name.
 */
package unnamed;

public final class ReflectiveProperty extends BoundReference implements Task, Reflectable {
    public final boolean isInitial;

    public ReflectiveProperty(NamedReceiver receiver) {
        super(receiver, SimpleNameFunction.class, "classSimpleName", "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;", true);
        this.isInitial = false;
    }

    @Override
    public final Object invoke() {
        return this.receiver.getClass().getSimpleName();
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else {
            if (other instanceof ReflectiveProperty) {
                BoundReference reference = (ReflectiveProperty) other;
                if (this.getOwner().equals(reference.getOwner()) && this.name.equals(reference.name) && this.signature.equals(reference.signature) && Objects2.areEqual(this.receiver, reference.receiver)) {
                    return true;
                }
            } else if (other instanceof Reflectable) {
                return other.equals(unwrap());
            }
            return false;
        }
    }

    /**
     * When nothing is cached, the reference caches itself and returns itself.
     */
    public final Reflectable unwrap() {
        if (this.isInitial) {
            return this;
        }
        Reflectable cached = this.reflected;
        if (cached == null) {
            this.reflected = this;
            return this;
        }
        return cached;
    }

    @Override
    public final int hashCode() {
        return (this.getOwner().hashCode() * 31 + this.name.hashCode()) * 31 + this.signature.hashCode();
    }

    @Override
    public final String toString() {
        Reflectable target = unwrap();
        if (target != this) {
            return target.toString();
        }
        return ErrorUtil.appendTail(new StringBuilder("property "), this.name, " (Kotlin reflection is not available)");
    }
}
