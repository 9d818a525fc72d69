/*
 * Makes the view model of one class (androidx ViewModelInitializer); the model is made with the
 * class's no-argument constructor.
 */
package unnamed;

public final class ModelInitializer {
    public final Class clazz;

    public ModelInitializer(Class clazz) {
        this.clazz = clazz;
    }

    public final Object create() {
        try {
            java.lang.reflect.Constructor constructor = this.clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + this.clazz, e);
        }
    }
}
