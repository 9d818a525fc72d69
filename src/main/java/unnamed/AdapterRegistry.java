/*
 * A merged holder of adapters, by kind (lib and app): kind 10 lists PosHardwareBridge's printer
 * adapters; the camera and lifecycle kinds keep their subject.
 */
package unnamed;

public class AdapterRegistry implements ModelFactory {
    /** Kind 10: the vendor printer adapters that PosHardwareBridge.sendBytes walks. */
    public java.util.List adapters;

    /** The object the other kinds are about (a camera preview view, a set of adapters, model initializers). */
    public Object subject;

    public AdapterRegistry(byte kind) {
        if (kind == 10) {
            this.adapters = new java.util.ArrayList();
        }
    }

    public AdapterRegistry(Object subject, byte kind) {
        this(kind);
        this.subject = subject;
    }

    /** Kind 11 (model initializers): makes the model whose initializer names its class. */
    @Override
    public <T> T create(Class<T> modelClass, MapBase extras) {
        for (ModelInitializer initializer : (ModelInitializer[]) this.subject) {
            if (initializer.clazz == modelClass) {
                return modelClass.cast(initializer.create());
            }
        }
        throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
    }
}
